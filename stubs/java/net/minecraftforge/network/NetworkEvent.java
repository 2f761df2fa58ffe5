// Plain stand-in for net.minecraftforge.network.NetworkEvent (Forge 47): a received message's event and its Context (direction, sender, work queue of the receiving side).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    private final Supplier<Context> source;

    public NetworkEvent(Supplier<Context> source) {
        this.source = source;
    }

    public Supplier<Context> getSource() {
        return source;
    }

    /** What a message handler knows about the message it handles. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final Executor receivingThread;
        private boolean packetHandled;

        /**
         * Host side: the direction the message came, the player that sent it (null when it came from
         * the server) and the receiving side's main thread (the server's or the client's task queue).
         */
        public Context(NetworkDirection direction, ServerPlayer sender, Executor receivingThread) {
            this.direction = direction;
            this.sender = sender;
            this.receivingThread = receivingThread;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player who sent the message, on the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work on the receiving side's main thread, at its next tick; what it throws reaches that tick. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            // Always queued, even when already on the receiving thread, unlike Forge, which then
            // runs the work at once and returns a completed future.
            receivingThread.execute(() -> {
                try {
                    work.run();
                } catch (RuntimeException | Error failure) {
                    done.completeExceptionally(failure);
                    throw failure;
                }
                done.complete(null);
            });
            return done;
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
