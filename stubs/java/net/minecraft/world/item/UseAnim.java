// Plain stand-in for net.minecraft.world.item.UseAnim (Minecraft 1.20.1): the pose an entity takes while using an item.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH
}
