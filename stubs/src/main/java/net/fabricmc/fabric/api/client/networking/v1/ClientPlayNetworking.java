// Stand-in (stubs/) for Fabric API's ClientPlayNetworking: the client's receivers by payload type.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static boolean hasReceiver(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.containsKey(type);
    }

    /** Decodes bytes that arrived for a type and hands the payload to its receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(CustomPacketPayload.Type<T> type, byte[] bytes) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(bytes);
        T payload = PayloadTypeRegistry.clientboundPlay().codec(type).decode(buffer);
        if (buffer.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + type.id() + " left " + buffer.readableBytes() + " bytes unread");
        }
        ((PlayPayloadHandler<T>) RECEIVERS.get(type)).receive(payload, new Context() {
        });
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Empty here, while Fabric's Context gives the client and player.
     */
    public interface Context {
    }
}
