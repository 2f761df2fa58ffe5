// Plain stand-in for net.minecraftforge.client.event.RegisterKeyMappingsEvent (Forge 47): posted on the mod bus at client setup to add key mappings to the controls.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings;

    /** mappings: the list the registered mappings are added to (the host's Options.SETUP_KEY_MAPPINGS). */
    public RegisterKeyMappingsEvent(List<KeyMapping> mappings) {
        this.mappings = mappings;
    }

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }
}
