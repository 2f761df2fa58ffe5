// Plain stand-in for net.minecraftforge.client.event.RegisterGuiOverlaysEvent (Forge 47): posted on the mod bus at client setup to add HUD overlays in drawing order.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    private final List<NamedGuiOverlay> order;

    /** order: the overlay list, first drawn first (the host passes GuiOverlayManager's). */
    public RegisterGuiOverlaysEvent(List<NamedGuiOverlay> order) {
        this.order = order;
    }

    /** Drawn before every other overlay. */
    public void registerBelowAll(String id, IGuiOverlay overlay) {
        order.add(0, named(id, overlay));
    }

    /** Drawn just before the overlay other (first of all if other is not registered). */
    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) {
        int index = GuiOverlayManager.indexOf(order, other);
        // If other is not registered, this stub puts the overlay first, where Forge's event
        // throws.
        order.add(Math.max(index, 0), named(id, overlay));
    }

    /** Drawn just after the overlay other (last of all if other is not registered). */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        int index = GuiOverlayManager.indexOf(order, other);
        // If other is not registered, this stub puts the overlay last, where Forge's event throws.
        order.add(index < 0 ? order.size() : index + 1, named(id, overlay));
    }

    /** Drawn after every other overlay. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        order.add(named(id, overlay));
    }

    /**
     * A repeated id is accepted here, while Forge's event throws for it.
     */
    private static NamedGuiOverlay named(String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        if (overlay == null) throw new IllegalArgumentException("Overlay " + key + " is null");
        return new NamedGuiOverlay(key, overlay);
    }
}
