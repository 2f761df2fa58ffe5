// Plain stand-in for snownee.jade.addon.vanilla.StatusEffectsProvider (Jade 11, Minecraft 1.20.1): how Jade's tooltip names an entity's status effect.
package snownee.jade.addon.vanilla;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.registries.ForgeRegistries;

public class StatusEffectsProvider {
    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};

    /** The effect's translatable name ("effect.<namespace>.<path>"), followed by its level in roman numerals when the amplifier is above 0. */
    public static Component getEffectName(MobEffectInstance effect) {
        MutableComponent name = Component.m_237115_(descriptionId(effect));
        if (effect.m_19564_() > 0) name.m_7220_(Component.m_237113_(" " + roman(effect.m_19564_() + 1)));
        return name;
    }

    private static String descriptionId(MobEffectInstance effect) {
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_());
        return key == null ? "effect.unregistered" : "effect." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
    }

    private static String roman(int number) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            for (; number >= VALUES[i]; number -= VALUES[i]) text.append(NUMERALS[i]);
        }
        return text.toString();
    }
}
