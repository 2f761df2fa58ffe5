// Plain stand-in for net.minecraft.client.gui.Gui (Minecraft 1.20.1): the in-game HUD; the mod only passes it around as a type.
package net.minecraft.client.gui;

public class Gui {
    public Gui() {
    }
}
