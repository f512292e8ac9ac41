/*
 * Keeps clients' door click protection in step with the server. initialize registers the payload
 * type and, on each player join, sends a full per-dimension sync built from both server stores.
 * Later changes send small update payloads to every online player. Payloads go only to players
 * whose connection can receive this type.
 */
package com.lanlenor.reforzarbloques;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class DoorAccessSyncService {
    private DoorAccessSyncService() {
    }

    public static void initialize() {
        PayloadTypeRegistry.clientboundPlay().register(DoorAccessSyncPayload.TYPE, DoorAccessSyncPayload.CODEC);
        // Registration must run before any send. A joining player gets one clearing payload per
        // level.
        ServerPlayConnectionEvents.JOIN.register((listener, sender, server) -> sendFullSync(listener.getPlayer(), server));
    }

    /**
     * Protection is true if either half is reinforced or holds a reader. The result is sent for
     * lowerPos and the block above to all players on the server, whatever dimension they are in.
     */
    public static void syncDoorProtection(ServerLevel level, BlockPos lowerPos) {
        boolean protect = isDoorClickProtected(level, lowerPos);
        List<BlockPos> positions = List.of(lowerPos, lowerPos.above());
        DoorAccessSyncPayload payload = new DoorAccessSyncPayload(
                level.dimension().identifier(),
                false,
                protect,
                positions
        );

        for (ServerPlayer player : PlayerLookup.all(level.getServer())) {
            send(player, payload);
        }
    }

    /**
     * pos may be either door half, so the block below, pos itself and the block above are all
     * unprotected. For pos (5,70,5) that is y 69, 70 and 71.
     */
    public static void removePossibleDoorProtection(ServerLevel level, BlockPos pos) {
        sendDoorPositions(level, false, List.of(pos.below(), pos, pos.above()));
    }

    /**
     * clearDimension true replaces the client's set for each level, and the LinkedHashSet drops
     * positions found in both stores. A level with no positions still sends an empty clearing
     * payload, which leaves that dimension empty on the client.
     */
    private static void sendFullSync(ServerPlayer player, MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            Set<BlockPos> positions = new LinkedHashSet<>();
            positions.addAll(ReinforcedBlockStore.snapshotPositions(level));
            positions.addAll(OcularReaderStore.snapshotPositions(level));
            DoorAccessSyncPayload payload = new DoorAccessSyncPayload(
                    level.dimension().identifier(),
                    true,
                    true,
                    new ArrayList<>(positions)
            );
            send(player, payload);
        }
    }

    private static boolean isDoorClickProtected(ServerLevel level, BlockPos lowerPos) {
        return ReinforcedBlockStore.isReinforced(level, lowerPos)
                || ReinforcedBlockStore.isReinforced(level, lowerPos.above())
                || OcularReaderStore.hasReader(level, lowerPos)
                || OcularReaderStore.hasReader(level, lowerPos.above());
    }

    private static void sendDoorPositions(ServerLevel level, boolean protect, List<BlockPos> positions) {
        DoorAccessSyncPayload payload = new DoorAccessSyncPayload(
                level.dimension().identifier(),
                false,
                protect,
                positions
        );
        for (ServerPlayer player : PlayerLookup.all(level.getServer())) {
            send(player, payload);
        }
    }

    /**
     * canSend skips players whose client has not registered this payload type.
     */
    private static void send(ServerPlayer player, DoorAccessSyncPayload payload) {
        if (ServerPlayNetworking.canSend(player, DoorAccessSyncPayload.TYPE)) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
