/*
 * Keeps a client-side copy of reinforced block positions per dimension. apply fills it from
 * ReinforcedBlockSyncPayload packets, and isReinforced answers queries from it.
 */
package com.lanlenor.reforzarbloques;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class ClientReinforcedBlockStore {
    private static final ConcurrentHashMap<String, Set<Long>> REINFORCED_BLOCKS = new ConcurrentHashMap<>();

    private ClientReinforcedBlockStore() {
    }

    /**
     * Follows the same update rules as the door store: clearDimension wipes first, the reinforced
     * flag chooses add or remove, and an emptied set is dropped only if it is still the mapped
     * set.
     */
    public static void apply(ReinforcedBlockSyncPayload payload) {
        String dimension = payload.dimension().toString();
        if (payload.clearDimension()) {
            REINFORCED_BLOCKS.remove(dimension);
        }

        if (payload.positions().isEmpty()) {
            return;
        }

        Set<Long> positions = REINFORCED_BLOCKS.computeIfAbsent(dimension, ignored -> ConcurrentHashMap.newKeySet());
        for (BlockPos pos : payload.positions()) {
            if (payload.reinforced()) {
                positions.add(pos.asLong());
            } else {
                positions.remove(pos.asLong());
            }
        }

        if (positions.isEmpty()) {
            REINFORCED_BLOCKS.remove(dimension, positions);
        }
    }

    /**
     * Looks up the dimension identifier text and BlockPos.asLong, the same keys apply stores. A
     * dimension with no entry reads as not reinforced.
     */
    public static boolean isReinforced(Level level, BlockPos pos) {
        Set<Long> positions = REINFORCED_BLOCKS.get(level.dimension().identifier().toString());
        return positions != null && positions.contains(pos.asLong());
    }

    public static void clear() {
        REINFORCED_BLOCKS.clear();
    }
}
