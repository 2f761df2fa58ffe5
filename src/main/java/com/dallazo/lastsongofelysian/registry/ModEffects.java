/*
 * Declares the mod's mob effects on one DeferredRegister under the lastsongofelysian namespace.
 * Each RegistryObject is a handle that is filled in only once EFFECTS is registered to an event
 * bus and the registry event fires, so calling get() on one before then fails. Most effects have
 * their own class. The ink and signet entries all share StackedSignetEffect and differ only by the
 * colour passed to its constructor.
 */
package com.dallazo.lastsongofelysian.registry;

import com.dallazo.lastsongofelysian.effect.AbyssFlowerWitherEffect;
import com.dallazo.lastsongofelysian.effect.BlueInkEffect;
import com.dallazo.lastsongofelysian.effect.FlawlessBloomEffect;
import com.dallazo.lastsongofelysian.effect.LacerationEffect;
import com.dallazo.lastsongofelysian.effect.PinkInkEffect;
import com.dallazo.lastsongofelysian.effect.RedInkEffect;
import com.dallazo.lastsongofelysian.effect.StackedSignetEffect;
import com.dallazo.lastsongofelysian.effect.TuolinEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {
    /**
     * The string given to each register call becomes the effect's path, so red_ink becomes
     * lastsongofelysian:red_ink; paths must be unique and lowercase.
     */
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "lastsongofelysian");

    /**
     * Suppliers such as RedInkEffect::new run only when the registry event fires, not when this
     * class loads.
     */
    public static final RegistryObject<MobEffect> RED_INK = EFFECTS.register("red_ink", RedInkEffect::new);
    public static final RegistryObject<MobEffect> BLUE_INK = EFFECTS.register("blue_ink", BlueInkEffect::new);
    public static final RegistryObject<MobEffect> PINK_INK = EFFECTS.register("pink_ink", PinkInkEffect::new);
    public static final RegistryObject<MobEffect> FLAWLESS_BLOOM = EFFECTS.register("flawless_bloom", FlawlessBloomEffect::new);
    public static final RegistryObject<MobEffect> BLACK_ABYSS_WITHER = EFFECTS.register("black_abyss_wither", AbyssFlowerWitherEffect::new);
    public static final RegistryObject<MobEffect> LACERATION = EFFECTS.register("laceration", LacerationEffect::new);
    public static final RegistryObject<MobEffect> TUOLIN = EFFECTS.register("tuolin", TuolinEffect::new);

    // Ink colours as StarsTargetInkOverlay draws them.
    public static final RegistryObject<MobEffect> STARS_RED_INK = EFFECTS.register("stars_red_ink", () -> new StackedSignetEffect(0xFF3333));
    /**
     * Each colour is a packed RGB int of the form 0xRRGGBB, so 0x3366FF has red 0x33, green 0x66
     * and blue 0xFF.
     */
    public static final RegistryObject<MobEffect> STARS_BLUE_INK = EFFECTS.register("stars_blue_ink", () -> new StackedSignetEffect(0x3366FF));
    public static final RegistryObject<MobEffect> STARS_YELLOW_INK = EFFECTS.register("stars_yellow_ink", () -> new StackedSignetEffect(0xFFD84A));
    public static final RegistryObject<MobEffect> STARS_BLACK_INK = EFFECTS.register("stars_black_ink", () -> new StackedSignetEffect(0x292833));
    public static final RegistryObject<MobEffect> STARS_PURPLE_INK = EFFECTS.register("stars_purple_ink", () -> new StackedSignetEffect(0xA565D2));
    public static final RegistryObject<MobEffect> STARS_GREEN_INK = EFFECTS.register("stars_green_ink", () -> new StackedSignetEffect(0x5BD374));
    public static final RegistryObject<MobEffect> STARS_ORANGE_INK = EFFECTS.register("stars_orange_ink", () -> new StackedSignetEffect(0xF69B48));

    // Signet colours as ExtensionSignetColors.effect and the Gold fusion item name give them.
    public static final RegistryObject<MobEffect> REVERIE_VIP_TREATMENT = EFFECTS.register("reverie_vip_treatment", () -> new StackedSignetEffect(0xAAAAAA));
    public static final RegistryObject<MobEffect> VICISSITUDE_WARRIORS_RESOLVE = EFFECTS.register("vicissitude_warriors_resolve", () -> new StackedSignetEffect(0xFFA040));
    /**
     * GOLD_FINAL_ECHO and GOLD_INTOXICATED share 0xFFD75A, so the colour alone cannot tell them
     * apart; their registry names do.
     */
    public static final RegistryObject<MobEffect> GOLD_FINAL_ECHO = EFFECTS.register("gold_final_echo", () -> new StackedSignetEffect(0xFFD75A));
    public static final RegistryObject<MobEffect> GOLD_INTOXICATED = EFFECTS.register("gold_intoxicated", () -> new StackedSignetEffect(0xFFD75A));

    /**
     * Private so the holder is never instantiated; every member is static.
     */
    private ModEffects() {
    }
}
