// Stand-in for Forge's SimpleChannel: not the real thing; every message is really encoded into a
// FriendlyByteBuf (varint id + the registered encoder) and decoded from it before the handler
// sees it. One game in one JVM: the client is Minecraft.m_91087_() with its LocalPlayer mirroring
// a server player, so "sending" hands the decoded copy straight to the other side's handler.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(id)) throw new IllegalArgumentException(name + ": message id " + id + " already used");
        if (byType.containsKey(type)) throw new IllegalArgumentException(name + ": " + type.getName() + " already registered");
        Message<M> message = new Message<>(id, type, encoder, decoder, handler);
        byId.put(id, message);
        byType.put(type, message);
    }

    /** Server → the target players' clients. A player without this game's client gets nothing (the bytes are still made and read). */
    public void send(PacketDistributor.PacketTarget target, Object msg) {
        for (ServerPlayer player : target.players()) {
            Object copy = roundTrip(msg);
            Minecraft mc = Minecraft.m_91087_();
            if (mc != null && mc.f_91074_ != null && mc.f_91074_.serverPlayer == player) {
                handle(msg, copy, new NetworkEvent.Context(null, mc::execute));
            }
        }
    }

    /** Client → server, sent by the client's player. Dropped when no player is in a world. */
    public void sendToServer(Object msg) {
        Object copy = roundTrip(msg);
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null || mc.f_91074_.serverPlayer == null) return;
        ServerPlayer sender = mc.f_91074_.serverPlayer;
        handle(msg, copy, new NetworkEvent.Context(sender, sender.f_8924_::execute));
    }

    public ResourceLocation getName() { return name; }

    /** Encodes the message and decodes a fresh one from the bytes; the decoder must read them all. */
    public Object roundTrip(Object msg) {
        Message<?> message = byType.get(msg.getClass());
        if (message == null) throw new IllegalArgumentException(name + ": unregistered message " + msg.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(message.id());
        encode(message, msg, buf);
        int id = buf.m_130242_();
        Message<?> received = byId.get(id);
        if (received == null) throw new IllegalStateException(name + ": unknown message id " + id);
        Object decoded = received.decoder().apply(buf);
        if (buf.readableBytes() != 0)
            throw new IllegalStateException(name + ": " + received.type().getSimpleName() + " left " + buf.readableBytes() + " bytes unread");
        return decoded;
    }

    private static <M> void encode(Message<M> message, Object msg, FriendlyByteBuf buf) {
        message.encoder().accept(message.type().cast(msg), buf);
    }

    private <M> void handle(Object original, Object decoded, NetworkEvent.Context context) {
        @SuppressWarnings("unchecked") Message<M> message = (Message<M>) byType.get(original.getClass());
        message.handler().accept(message.type().cast(decoded), () -> context);
    }
}
