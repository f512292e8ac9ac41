/*
 * Sends reinforced-block state from the server to clients. A joining player gets one full snapshot
 * per loaded level. Later changes are broadcast as incremental packets that add or remove
 * positions in one dimension. Packets go only to players whose client has registered this payload
 * channel.
 */
package com.lanlenor.reforzarbloques;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class ReinforcedBlockSyncService {
    private ReinforcedBlockSyncService() {
    }

    public static void initialize() {
        PayloadTypeRegistry.clientboundPlay().register(ReinforcedBlockSyncPayload.TYPE, ReinforcedBlockSyncPayload.CODEC);
        // On join, every level is sent so the client mirror starts complete before any incremental
        // updates arrive.
        ServerPlayConnectionEvents.JOIN.register((listener, sender, server) -> sendFullSync(listener.getPlayer(), server));
    }

    public static void sync(ServerLevel level, BlockPos pos, boolean reinforced) {
        send(level, reinforced, List.of(pos));
    }

    public static void sync(ServerLevel level, List<BlockPos> positions, boolean reinforced) {
        send(level, reinforced, positions);
    }

    /**
     * Each level's packet sets both clearDimension and reinforced, so the client replaces that
     * dimension with exactly the snapshot's positions. An empty level still sends an empty list,
     * which clears it.
     */
    private static void sendFullSync(ServerPlayer player, MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            ReinforcedBlockSyncPayload payload = new ReinforcedBlockSyncPayload(
                    level.dimension().identifier(),
                    true,
                    true,
                    new ArrayList<>(ReinforcedBlockStore.snapshotPositions(level))
            );
            send(player, payload);
        }
    }

    /**
     * Incremental packets leave clearDimension false and go to every player on the server, not
     * only those in the changed dimension.
     */
    private static void send(ServerLevel level, boolean reinforced, List<BlockPos> positions) {
        ReinforcedBlockSyncPayload payload = new ReinforcedBlockSyncPayload(
                level.dimension().identifier(),
                false,
                reinforced,
                positions
        );

        for (ServerPlayer player : PlayerLookup.all(level.getServer())) {
            send(player, payload);
        }
    }

    private static void send(ServerPlayer player, ReinforcedBlockSyncPayload payload) {
        // Players whose client lacks this channel are skipped rather than sent a packet they
        // cannot decode.
        if (ServerPlayNetworking.canSend(player, ReinforcedBlockSyncPayload.TYPE)) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
