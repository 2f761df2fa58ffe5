// Plain stand-in for net.minecraft.world.level.LevelAccessor (Minecraft 1.20.1): a level as seen by world-changing code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public interface LevelAccessor extends EntityGetter, LevelReader, LevelWriter {
    /** getRandom */
    RandomSource m_213780_();

    /** playSound at the centre of a block; the player (nullable) is the one who does not hear it. */
    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
}
