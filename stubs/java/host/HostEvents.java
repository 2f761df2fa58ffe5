// The stand-in host's setup events: what Forge fires between registration and the first tick.
package host;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.IEventBus;

final class HostEvents {
    private HostEvents() {
    }

    /** Events that follow registration on the mod bus (entity attributes). */
    static void afterRegistries(IEventBus modBus) {
    }

    /** Client setup events on the mod bus (key mappings, overlays, renderers). */
    static void clientSetup(IEventBus modBus) {
    }

    /** The client has joined the server. */
    static void clientLoggedIn(LocalPlayer player) {
    }
}
