package com.dallazo.lastsongofelysian.registry;

import com.dallazo.lastsongofelysian.effect.BlueInkEffect;
import com.dallazo.lastsongofelysian.effect.FlawlessBloomEffect;
import com.dallazo.lastsongofelysian.effect.PinkInkEffect;
import com.dallazo.lastsongofelysian.effect.RedInkEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "lastsongofelysian");

    public static final RegistryObject<MobEffect> RED_INK = EFFECTS.register("red_ink", RedInkEffect::new);
    public static final RegistryObject<MobEffect> BLUE_INK = EFFECTS.register("blue_ink", BlueInkEffect::new);
    public static final RegistryObject<MobEffect> PINK_INK = EFFECTS.register("pink_ink", PinkInkEffect::new);
    public static final RegistryObject<MobEffect> FLAWLESS_BLOOM = EFFECTS.register("flawless_bloom", FlawlessBloomEffect::new);

    private ModEffects() {
    }
}
