// Plain stand-in for net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent (Forge 47).
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    public void enqueueWork(Runnable work) {
        // Runs the work at once; Forge queues it for the main thread.
        work.run();
    }
}
