// Plain stand-in for net.minecraft.sounds.SoundEvents (Minecraft 1.20.1): the vanilla sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate");
    public static final SoundEvent f_11739_ = register("block.beacon.power_select");
    public static final SoundEvent f_11859_ = register("block.end_portal_frame.fill");
    public static final SoundEvent f_11860_ = register("block.end_portal.spawn");
    public static final SoundEvent f_11892_ = register("entity.dragon_fireball.explode");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_12090_ = register("entity.lightning_bolt.thunder");
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    public static final SoundEvent f_12376_ = register("block.respawn_anchor.charge");
    public static final SoundEvent f_12513_ = register("item.totem.use");
    public static final SoundEvent f_12558_ = register("entity.wither.shoot");
    public static final SoundEvent f_144243_ = register("block.amethyst_block.chime");

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        // Only builds the event here; the game's register also enters it in the sound-event
        // registry.
        return SoundEvent.m_262824_(new ResourceLocation(path));
    }
}
