/*
 * Keeps a client-side copy of which door positions are click-protected, stored per dimension as
 * sets of packed block positions. Only apply updates it, from DoorAccessSyncPayload packets;
 * shouldBlockDoorClick reads it and clear empties it.
 */
package com.lanlenor.reforzarbloques;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ClientDoorAccessStore {
    private static final ConcurrentHashMap<String, Set<Long>> PROTECTED_DOORS = new ConcurrentHashMap<>();

    private ClientDoorAccessStore() {
    }

    /**
     * A clearDimension payload wipes that dimension before its positions are applied, so a full
     * sync replaces the old state. An emptied set is removed, and the two-argument remove drops it
     * only if it is still this same set.
     */
    public static void apply(DoorAccessSyncPayload payload) {
        String dimension = payload.dimension().toString();
        if (payload.clearDimension()) {
            PROTECTED_DOORS.remove(dimension);
        }

        if (payload.positions().isEmpty()) {
            return;
        }

        Set<Long> positions = PROTECTED_DOORS.computeIfAbsent(dimension, ignored -> ConcurrentHashMap.newKeySet());
        for (BlockPos pos : payload.positions()) {
            if (payload.protect()) {
                positions.add(pos.asLong());
            } else {
                positions.remove(pos.asLong());
            }
        }

        if (positions.isEmpty()) {
            PROTECTED_DOORS.remove(dimension, positions);
        }
    }

    /**
     * Checks the lower half and the block above, so protection stored on either half blocks a
     * click on any part of the door.
     */
    public static boolean shouldBlockDoorClick(Level level, BlockPos pos, BlockState state) {
        if (!DoorSupport.isDoor(state)) {
            return false;
        }

        Set<Long> positions = PROTECTED_DOORS.get(level.dimension().identifier().toString());
        if (positions == null) {
            return false;
        }

        BlockPos lowerPos = DoorSupport.getLowerHalfPos(state, pos);
        return positions.contains(lowerPos.asLong()) || positions.contains(lowerPos.above().asLong());
    }

    public static void clear() {
        PROTECTED_DOORS.clear();
    }
}
