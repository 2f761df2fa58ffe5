// Plain stand-in for net.minecraft.world.entity.AgeableMob (Minecraft 1.20.1): a mob with an age; negative ages are babies growing up.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** getAge */
    public int m_146764_() {
        return age;
    }

    /** setAge */
    public void m_146762_(int age) {
        // Only stores the age; the game also syncs the baby flag and calls ageBoundaryReached when
        // the sign changes.
        this.age = age;
    }

    /** isBaby */
    public boolean m_6162_() {
        return age < 0;
    }

    /** aiStep: a baby grows one tick older, an adult's breeding cooldown counts down. */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_9236_().m_5776_() && age != 0) age += age < 0 ? 1 : -1;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", age);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        age = tag.m_128451_("Age");
    }
}
