// Plain stand-in for net.minecraft.world.entity.ai.attributes.DefaultAttributes (Minecraft 1.20.1, with Forge's additions): the attribute supplier of each living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();
    private static AttributeSupplier player;

    private DefaultAttributes() {
    }

    /**
     * The supplier of a type: the one put for it (vanilla types, or the mod's through EntityAttributeCreationEvent),
     * the player's for the player type, or else the plain living attributes.
     */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = type == null ? null : SUPPLIERS.get(type);
        if (supplier != null) return supplier;
        if (type != null && type == EntityType.f_20532_) return playerAttributes();
        // The game returns null for a type with no supplier; this falls back to the plain living
        // attributes instead.
        return LivingEntity.m_21183_().m_22265_();
    }

    public static boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type) || type == EntityType.f_20532_;
    }

    /** Sets (or replaces) the supplier of a type. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    private static synchronized AttributeSupplier playerAttributes() {
        if (player == null) {
            player = LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1F)
                    .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_).m_22265_();
        }
        return player;
    }
}
