// Plain stand-in for net.minecraftforge.common.MinecraftForge (Forge 47): holds the game's event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /**
     * Here builder() already gives the bus; in Forge it gives a BusBuilder and the bus comes from
     * its build().
     */
    public static final IEventBus EVENT_BUS = BusBuilder.builder();

    private MinecraftForge() {
    }
}
