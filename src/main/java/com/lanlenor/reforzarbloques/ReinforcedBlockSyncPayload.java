/*
 * Carries one change to the client's reinforced-block mirror for a single dimension. When
 * clearDimension is set, the client discards what it knew about that dimension. The reinforced
 * flag says whether the listed positions become reinforced or not. The codec writes the dimension
 * id, the two flags, a VarInt count and then each position.
 */
package com.lanlenor.reforzarbloques;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ReinforcedBlockSyncPayload(
        Identifier dimension,
        boolean clearDimension,
        boolean reinforced,
        List<BlockPos> positions
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ReinforcedBlockSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(ReforzarBloques.MOD_ID, "reinforced_block_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ReinforcedBlockSyncPayload> CODEC =
            StreamCodec.ofMember(ReinforcedBlockSyncPayload::write, ReinforcedBlockSyncPayload::read);

    /**
     * Fields are written in the same order read consumes them, so changing one side requires
     * changing the other.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeIdentifier(dimension);
        buffer.writeBoolean(clearDimension);
        buffer.writeBoolean(reinforced);
        buffer.writeVarInt(positions.size());
        for (BlockPos pos : positions) {
            buffer.writeBlockPos(pos);
        }
    }

    private static ReinforcedBlockSyncPayload read(RegistryFriendlyByteBuf buffer) {
        Identifier dimension = buffer.readIdentifier();
        boolean clearDimension = buffer.readBoolean();
        boolean reinforced = buffer.readBoolean();
        // The count prefix tells read how many positions to take and presizes the list. For
        // example, a count of 3 is followed by three block positions.
        int size = buffer.readVarInt();
        List<BlockPos> positions = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            positions.add(buffer.readBlockPos());
        }

        return new ReinforcedBlockSyncPayload(dimension, clearDimension, reinforced, positions);
    }

    @Override
    public CustomPacketPayload.Type<ReinforcedBlockSyncPayload> type() {
        return TYPE;
    }
}
