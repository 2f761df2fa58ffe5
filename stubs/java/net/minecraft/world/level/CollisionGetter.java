// Plain stand-in for net.minecraft.world.level.CollisionGetter (Minecraft 1.20.1): whether a box is free of solid blocks and inside the world border.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

public interface CollisionGetter extends BlockGetter {
    /** getWorldBorder */
    WorldBorder m_6857_();

    /** noCollision(Entity, AABB): no block's collision shape overlaps the box, and the box is inside the border. */
    default boolean m_45756_(Entity entity, AABB box) {
        // Unlike vanilla, entities' own collision shapes (boats, shulkers) are ignored, and block
        // shapes are read without the entity's collision context.
        if (!m_6857_().m_61935_(box)) return false;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = Mth.m_14107_(box.f_82288_); x < Mth.m_14165_(box.f_82291_); x++) {
            for (int y = Mth.m_14107_(box.f_82289_); y < Mth.m_14165_(box.f_82292_); y++) {
                for (int z = Mth.m_14107_(box.f_82290_); z < Mth.m_14165_(box.f_82293_); z++) {
                    cursor.m_122178_(x, y, z);
                    for (AABB part : m_8055_(cursor).m_60812_(this, cursor).toAabbs()) {
                        if (part.m_82386_(x, y, z).m_82381_(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    /** noCollision(Entity): the entity's own box is free. */
    default boolean m_45786_(Entity entity) {
        return m_45756_(entity, entity.m_20191_());
    }
}
