// Stand-in for Fabric API's ServerPlayNetworking: payloads cross through their codecs to the player's client or to the server's receivers.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static int receiverCount() {
        return RECEIVERS.size();
    }

    public static void send(class_3222 player, class_8710 payload) {
        // Here the payload goes through its codec and is delivered at once; Fabric sends a packet
        // over the connection.
        player.method_51469().method_8503().deliverToClient(player, PayloadTypeRegistry.playS2C().transfer(payload));
    }

    /** A payload the player's client sent: decoded, then handed to its receiver on the server. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        T read = PayloadTypeRegistry.playC2S().transfer(payload);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(read.method_56479());
        if (handler != null) {
            handler.receive(read, new Context(player, player.method_51469().method_8503()));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player, MinecraftServer server) {
    }
}
