// Plain stand-in for net.minecraft.client.gui.narration.NarratableEntry (Minecraft 1.20.1): marks a widget as narratable; narration is not modelled.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
