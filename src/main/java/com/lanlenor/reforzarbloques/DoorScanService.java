/*
 * Opens and closes reader-equipped doors by gaze. Each server tick, every player's look target is
 * checked, and an owner who keeps looking at the upper half of such a door for enough consecutive
 * ticks toggles it. Progress lives in a per-player map of ScanState records that is rewritten each
 * tick. Each record holds a door key, so switching doors restarts the count.
 */
package com.lanlenor.reforzarbloques;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class DoorScanService {
    /**
     * Twenty consecutive ticks: the first tick stores 1, each later tick adds 1, and the toggle
     * fires on the tick the count reaches 20.
     */
    private static final int REQUIRED_SCAN_TICKS = 20;
    private static final Map<UUID, ScanState> SCANS = new HashMap<>();

    private DoorScanService() {
    }

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(DoorScanService::tick);
    }

    private static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            tickPlayer(player);
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        Target target = findTarget(player);
        UUID playerUuid = player.getUUID();
        if (target == null) {
            SCANS.remove(playerUuid);
            return;
        }

        ScanState scan = SCANS.get(playerUuid);
        // A new or different target starts at 1, so this tick is counted only once.
        if (scan == null || !scan.targetKey().equals(target.key())) {
            SCANS.put(playerUuid, new ScanState(target.key(), 1, false));
            return;
        }

        // After a toggle, staying on the same door does nothing. Looking away removes the entry
        // and a new target resets it, so a door toggles once per continuous look.
        if (scan.lockedUntilLookAway()) {
            return;
        }

        int ticks = scan.ticks() + 1;
        if (ticks >= REQUIRED_SCAN_TICKS) {
            DoorAccessService.toggleDoorForOwner(target.level(), player, target.lowerPos(), target.lowerState());
            SCANS.put(playerUuid, new ScanState(target.key(), 0, true));
        } else {
            SCANS.put(playerUuid, new ScanState(target.key(), ticks, false));
        }
    }

    private static Target findTarget(ServerPlayer player) {
        // Picks within the player's block interaction range without fluids; anything other than a
        // block hit means no target.
        HitResult hit = player.pick(player.blockInteractionRange(), 0.0F, false);
        if (hit.getType() != HitResult.Type.BLOCK || !(hit instanceof BlockHitResult blockHit)) {
            return null;
        }

        ServerLevel level = player.level();
        BlockPos upperPos = blockHit.getBlockPos();
        BlockState upperState = level.getBlockState(upperPos);
        // Only the upper half counts, so the scan must be aimed at the top of the door.
        if (!DoorSupport.isUpperHalf(upperState)) {
            return null;
        }

        BlockPos lowerPos = DoorSupport.getLowerHalfPos(upperState, upperPos);
        BlockState lowerState = level.getBlockState(lowerPos);
        if (!DoorSupport.isDoor(lowerState) || !OcularReaderStore.hasDoorReader(level, lowerPos, lowerState)) {
            return null;
        }

        if (!OcularReaderStore.isOwner(level, lowerPos, lowerState, player.getUUID())) {
            return null;
        }

        return new Target(level, lowerPos, lowerState, targetKey(level, lowerPos));
    }

    private static String targetKey(ServerLevel level, BlockPos lowerPos) {
        return level.dimension().identifier() + ":" + lowerPos.getX() + "," + lowerPos.getY() + "," + lowerPos.getZ();
    }

    /**
     * lockedUntilLookAway is set, with ticks 0, right after a toggle.
     */
    private record ScanState(String targetKey, int ticks, boolean lockedUntilLookAway) {
    }

    private record Target(ServerLevel level, BlockPos lowerPos, BlockState lowerState, String key) {
    }
}
