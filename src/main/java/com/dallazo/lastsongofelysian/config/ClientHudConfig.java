/*
 * Builds the client HUD layout settings as a Forge config spec. The static block opens a "hud"
 * section, defines one subsection per HUD element through define, closes the section and then
 * builds SPEC. Each HudElement holds the four live config values of one element together with the
 * defaults it was defined with. Callers can then read, change or reset an element's position,
 * visibility and size without touching the builder again.
 */
package com.dallazo.lastsongofelysian.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ClientHudConfig {
    public static final ForgeConfigSpec SPEC;
    public static final HudElement CORRUPTION;
    public static final HudElement WEAPON_ENERGY;
    public static final HudElement BLOOD_RELEASE;
    public static final HudElement DISCIPLINE;
    public static final HudElement COMBO;
    public static final HudElement EVASION;

    static {
        var builder = new ForgeConfigSpec.Builder();
        // The six define calls below all nest under this "hud" section. The pop after them closes
        // it before build is called.
        builder.comment("HUD coordinates use the scaled game window.", "Positive X/Y values are measured from the left/top.", "Negative X/Y values are margins measured from the right/bottom.").push("hud");
        CORRUPTION = define(builder, "corruption", true, 10, -36, 1.0);
        WEAPON_ENERGY = define(builder, "weapon_energy", true, 10, -57, 1.0);
        BLOOD_RELEASE = define(builder, "blood_release", true, 10, -78, 1.0);
        // A negative x puts these three elements 14 units in from the right edge. The three above
        // sit 10 in from the left, with negative y values as margins from the bottom.
        DISCIPLINE = define(builder, "discipline", true, -14, 44, 1.0);
        COMBO = define(builder, "combo", true, -14, 74, 1.0);
        EVASION = define(builder, "evasion", true, -14, 148, 1.0);
        builder.pop();
        SPEC = builder.build();
    }

    private ClientHudConfig() {
    }

    /**
     * Pushes a subsection named after the element, defines its four settings in it and pops back,
     * so each call leaves the builder at the same depth it found it. The raw defaults are also
     * kept in the record because reset needs them.
     */
    private static HudElement define(ForgeConfigSpec.Builder builder, String name, boolean enabled, int x, int y, double scale) {
        builder.push(name);
        var enabledValue = builder.comment("Whether this HUD element is visible when its gameplay condition is met.").define("enabled", enabled);
        // These bounds, -10000 to 10000 for x and y and 0.25 to 4.0 for scale, are repeated in the
        // record setters' clamps. Changing a range here means changing it there too.
        var xValue = builder.comment("Horizontal position. Negative values anchor from the right edge.").defineInRange("x", x, -10000, 10000);
        var yValue = builder.comment("Vertical position. Negative values anchor from the bottom edge.").defineInRange("y", y, -10000, 10000);
        var scaleValue = builder.comment("HUD size multiplier.").defineInRange("scale", scale, 0.25, 4.0);
        builder.pop();
        return new HudElement(enabledValue, xValue, yValue, scaleValue, enabled, x, y, scale);
    }

    public record HudElement(ForgeConfigSpec.BooleanValue enabled,
                             ForgeConfigSpec.IntValue x,
                             ForgeConfigSpec.IntValue y,
                             ForgeConfigSpec.DoubleValue scale,
                             boolean defaultEnabled,
                             int defaultX,
                             int defaultY,
                             double defaultScale) {
        public void setEnabled(boolean value) {
            enabled.set(value);
            enabled.save();
        }

        public void setX(int value) {
            // Clamps before storing, so setX(20000) stores 10000 and setX(-20000) stores -10000,
            // matching the range defined for x. Save then writes the change at once.
            x.set(Math.max(-10000, Math.min(10000, value)));
            x.save();
        }

        public void setY(int value) {
            y.set(Math.max(-10000, Math.min(10000, value)));
            y.save();
        }

        public void setScale(double value) {
            scale.set(Math.max(0.25, Math.min(4.0, value)));
            scale.save();
        }

        /**
         * Goes through the setters, so each default is clamped and saved on its own, giving four
         * saves per reset.
         */
        public void reset() {
            setEnabled(defaultEnabled);
            setX(defaultX);
            setY(defaultY);
            setScale(defaultScale);
        }
    }
}
