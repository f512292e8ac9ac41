/*
 * Registers receivers that copy the server's door-access and reinforced-block sync packets into
 * the client-side stores. Both stores are cleared on disconnect so data from one server is not
 * carried into the next.
 */
package com.lanlenor.reforzarbloques;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class ReforzarBloquesClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(DoorAccessSyncPayload.TYPE, (payload, context) ->
                ClientDoorAccessStore.apply(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(ReinforcedBlockSyncPayload.TYPE, (payload, context) ->
                ClientReinforcedBlockStore.apply(payload)
        );

        ClientPlayConnectionEvents.DISCONNECT.register((listener, client) -> {
            ClientDoorAccessStore.clear();
            ClientReinforcedBlockStore.clear();
        });
    }
}
