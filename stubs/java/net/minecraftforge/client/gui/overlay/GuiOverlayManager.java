// Plain stand-in for net.minecraftforge.client.gui.overlay.GuiOverlayManager (Forge 47): the HUD overlays registered at client setup, in drawing order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class GuiOverlayManager {
    /** Filled by RegisterGuiOverlaysEvent at client setup; the first is drawn first. */
    public static final List<NamedGuiOverlay> ORDER = new ArrayList<>();

    private GuiOverlayManager() {
    }

    public static List<NamedGuiOverlay> getOverlays() {
        return Collections.unmodifiableList(ORDER);
    }

    public static NamedGuiOverlay findOverlay(ResourceLocation id) {
        int index = indexOf(ORDER, id);
        return index < 0 ? null : ORDER.get(index);
    }

    /** The position of the overlay with that id in the list, or -1. */
    public static int indexOf(List<NamedGuiOverlay> overlays, ResourceLocation id) {
        for (int i = 0; i < overlays.size(); i++) {
            if (overlays.get(i).id().equals(id)) return i;
        }
        return -1;
    }
}
