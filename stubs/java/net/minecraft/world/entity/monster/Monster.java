// Plain stand-in for net.minecraft.world.entity.monster.Monster (Minecraft 1.20.1): a hostile pathfinding mob.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Adds nothing to PathfinderMob here; the game's Monster also sets a hostile sound source,
 * darkness spawn rules and attack attributes.
 */
public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}
