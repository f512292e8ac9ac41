// Stand-in (stubs/) for Fabric API's PayloadTypeRegistry: each payload type's codec.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND_PLAY = new PayloadTypeRegistry();

    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();

    /**
     * Only clientbound play here; Fabric also offers serverboundPlay and configuration registries.
     */
    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    /**
     * Fabric's version returns the type and codec; this returns nothing.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type, codec) != null) {
            throw new IllegalArgumentException("Payload type already registered: " + type.id());
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> StreamCodec<? super RegistryFriendlyByteBuf, T> codec(CustomPacketPayload.Type<T> type) {
        StreamCodec<? super RegistryFriendlyByteBuf, ?> codec = codecs.get(type);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type not registered: " + type.id());
        }
        return (StreamCodec<? super RegistryFriendlyByteBuf, T>) codec;
    }
}
