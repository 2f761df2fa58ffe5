/*
 * Maps an extension signet, and for STARS its selection string, to RGB colors: one for the name
 * and one for the effect. Signets not listed share one lavender color for both.
 */
package com.dallazo.lastsongofelysian.util;

public final class ExtensionSignetColors {
    private ExtensionSignetColors() {}

    public static int name(SignetUpgradeData.Signet signet, String selection) {
        return switch (signet) {
            case REVERIE -> 0x555555;
            case VICISSITUDE -> 0xD4680A;
            case INFINITY -> 0x2F8B57;
            case STARS -> stars(selection, false);
            default -> 0xD8B4FF;
        };
    }

    public static int effect(SignetUpgradeData.Signet signet, String selection) {
        return switch (signet) {
            case REVERIE -> 0xAAAAAA;
            case VICISSITUDE -> 0xFFA040;
            case INFINITY -> 0x6ED69A;
            case STARS -> stars(selection, true);
            default -> 0xD8B4FF;
        };
    }

    /**
     * Substring tests run in order and the first match wins: "gray_leaf" gets the leaf colors
     * because leaf is checked before gray, and a string that matches none falls back to the last
     * pair.
     */
    private static int stars(String selection, boolean effect) {
        if (selection.contains("wildflower")) return effect ? 0xD8A6FF : 0xA95BE0;
        if (selection.contains("flame")) return effect ? 0xFFB36B : 0xE87424;
        if (selection.contains("leaf")) return effect ? 0x9BE59B : 0x51AF68;
        if (selection.contains("yellow")) return effect ? 0xFFE990 : 0xE8C52F;
        if (selection.contains("black")) return effect ? 0xA9A3B0 : 0x55505C;
        if (selection.contains("white")) return effect ? 0xFFFFFF : 0xE8E8F0;
        if (selection.contains("gray")) return effect ? 0xC4C4CC : 0x888894;
        if (selection.contains("dim")) return effect ? 0xAAA8FF : 0x6D68D9;
        return effect ? 0xBCEBFF : 0x69BFE7;
    }
}
