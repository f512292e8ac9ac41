/*
 * Carries a network packet telling clients to protect or unprotect door click positions in one
 * dimension, optionally clearing that dimension first. The codec writes and reads the fields in
 * one fixed order: dimension, clearDimension, protect, a var-int count, then the positions.
 */
package com.lanlenor.reforzarbloques;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record DoorAccessSyncPayload(Identifier dimension, boolean clearDimension, boolean protect,
                                    List<BlockPos> positions) implements CustomPacketPayload {
    public static final Type<DoorAccessSyncPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath(
            ReforzarBloques.MOD_ID,
            "door_access_sync"
    ));

    public static final StreamCodec<RegistryFriendlyByteBuf, DoorAccessSyncPayload> CODEC =
            StreamCodec.ofMember(DoorAccessSyncPayload::write, DoorAccessSyncPayload::read);

    /**
     * Must match read field for field. For example, two positions are written as count 2 followed
     * by two block positions.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeIdentifier(dimension);
        buffer.writeBoolean(clearDimension);
        buffer.writeBoolean(protect);
        buffer.writeVarInt(positions.size());
        for (BlockPos pos : positions) {
            buffer.writeBlockPos(pos);
        }
    }

    private static DoorAccessSyncPayload read(RegistryFriendlyByteBuf buffer) {
        Identifier dimension = buffer.readIdentifier();
        boolean clearDimension = buffer.readBoolean();
        boolean protect = buffer.readBoolean();
        // The count sizes the list before the loop; a count of 0 gives an empty list.
        int size = buffer.readVarInt();
        List<BlockPos> positions = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            positions.add(buffer.readBlockPos());
        }
        return new DoorAccessSyncPayload(dimension, clearDimension, protect, positions);
    }

    @Override
    public Type<DoorAccessSyncPayload> type() {
        return TYPE;
    }
}
