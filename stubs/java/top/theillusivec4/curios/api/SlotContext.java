// Plain stand-in for top.theillusivec4.curios.api.SlotContext (Curios API 5, Minecraft 1.20.1): which curio slot (its type's identifier and index) of which entity.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
    public SlotContext(String identifier, LivingEntity entity, int index) {
        this(identifier, entity, index, false, true);
    }
}
