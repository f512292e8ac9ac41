// Stand-in (stubs/) for Fabric API's ServerPlayNetworking: a payload is encoded with its registered
// codec into bytes, which the client decodes and hands to its receiver.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.moddedClient && ClientPlayNetworking.hasReceiver(type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void send(ServerPlayer player, T payload) {
        CustomPacketPayload.Type<T> type = (CustomPacketPayload.Type<T>) payload.type();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        PayloadTypeRegistry.clientboundPlay().codec(type).encode(buffer, payload);
        ClientPlayNetworking.receive(type, buffer.toByteArray());
    }
}
