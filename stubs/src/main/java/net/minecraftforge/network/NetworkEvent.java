// Stand-in for Forge's NetworkEvent: not the real thing; only the handler Context is here.
package net.minecraftforge.network;

import java.util.concurrent.Executor;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    private NetworkEvent() {}

    /** What a packet handler gets: the sender (server side only) and the receiving side's queue. */
    public static class Context {
        private final ServerPlayer sender;
        private final Executor mainThread;
        private boolean packetHandled;

        public Context(ServerPlayer sender, Executor mainThread) {
            this.sender = sender;
            this.mainThread = mainThread;
        }

        /** Queues the work on the receiving side's main thread; it runs on the next drain. */
        public void enqueueWork(Runnable work) { mainThread.execute(work); }

        public void setPacketHandled(boolean handled) { this.packetHandled = handled; }

        /** The sending player for client→server messages; null on the client. */
        public ServerPlayer getSender() { return sender; }
    }
}
