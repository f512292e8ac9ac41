/*
 * Static door helpers for the reinforcement and reader logic. Positions are normalised to the
 * lower half with getLowerHalfPos, so callers may pass either half, and reinforcement and reader
 * lookups go through ReinforcedBlockStore and OcularReaderStore for both halves.
 * isDoorOpenPowerChange isolates open and powered toggles, which canChangeReinforcedDoorState
 * combines with reader and access checks.
 */
package com.lanlenor.reforzarbloques;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public final class DoorSupport {
    private DoorSupport() {
    }

    public static boolean isDoor(BlockState state) {
        return state.getBlock() instanceof DoorBlock;
    }

    /**
     * Both halves must be the state's block, with LOWER below and UPPER above; a lone or
     * mismatched half gives false.
     */
    public static boolean isCompleteDoor(ServerLevel level, BlockPos pos, BlockState state) {
        if (!isDoor(state)) {
            return false;
        }

        BlockPos lowerPos = getLowerHalfPos(state, pos);
        BlockState lowerState = level.getBlockState(lowerPos);
        BlockState upperState = level.getBlockState(lowerPos.above());
        return lowerState.getBlock() == state.getBlock()
                && upperState.getBlock() == state.getBlock()
                && lowerState.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER
                && upperState.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER;
    }

    public static boolean isUpperHalf(BlockState state) {
        return isDoor(state) && state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER;
    }

    /**
     * The state must carry HALF, so callers check isDoor first. For example, an upper half at y=65
     * maps to y=64, and a lower half is returned unchanged.
     */
    public static BlockPos getLowerHalfPos(BlockState state, BlockPos pos) {
        return state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
    }

    /**
     * A mark on either half counts.
     */
    public static boolean isReinforcedDoor(ServerLevel level, BlockPos pos, BlockState state) {
        if (!isDoor(state)) {
            return false;
        }

        BlockPos lowerPos = getLowerHalfPos(state, pos);
        return ReinforcedBlockStore.isReinforced(level, lowerPos)
                || ReinforcedBlockStore.isReinforced(level, lowerPos.above());
    }

    /**
     * Unlike isReinforcedDoor, a reader on either half also blocks activation, even on a door that
     * is not reinforced.
     */
    public static boolean blocksExternalActivation(ServerLevel level, BlockPos pos, BlockState state) {
        if (!isDoor(state)) {
            return false;
        }

        BlockPos lowerPos = getLowerHalfPos(state, pos);
        return ReinforcedBlockStore.isReinforced(level, lowerPos)
                || ReinforcedBlockStore.isReinforced(level, lowerPos.above())
                || OcularReaderStore.hasReader(level, lowerPos)
                || OcularReaderStore.hasReader(level, lowerPos.above());
    }

    /**
     * True only when both are doors and block, half, facing and hinge all match while open or
     * powered differs; a swap, rotation or hinge change gives false.
     */
    public static boolean isDoorOpenPowerChange(BlockState currentState, BlockState newState) {
        if (!isDoor(currentState)
                || !isDoor(newState)
                || currentState.getBlock() != newState.getBlock()) {
            return false;
        }

        if (currentState.getValue(DoorBlock.HALF) != newState.getValue(DoorBlock.HALF)
                || currentState.getValue(DoorBlock.FACING) != newState.getValue(DoorBlock.FACING)
                || currentState.getValue(DoorBlock.HINGE) != newState.getValue(DoorBlock.HINGE)) {
            return false;
        }

        return currentState.getValue(DoorBlock.OPEN) != newState.getValue(DoorBlock.OPEN)
                || currentState.getValue(DoorBlock.POWERED) != newState.getValue(DoorBlock.POWERED);
    }

    /**
     * The checks short-circuit in order: the change is a toggle, a reader is present, then
     * DoorAccessService allows it.
     */
    public static boolean canChangeReinforcedDoorState(
            ServerLevel level,
            BlockPos pos,
            BlockState currentState,
            BlockState newState
    ) {
        return isDoorOpenPowerChange(currentState, newState)
                && OcularReaderStore.hasDoorReader(level, pos, currentState)
                && DoorAccessService.isDoorStateChangeAllowed(level, pos, currentState);
    }

    /**
     * Closed, the panel faces FACING; open, it turns by hinge side. For example, a north-facing
     * door with a right hinge gives west, and one with a left hinge gives east.
     */
    public static Direction getDoorPanelNormal(BlockState state) {
        Direction normal = state.getValue(DoorBlock.FACING);
        if (!state.getValue(DoorBlock.OPEN)) {
            return normal;
        }

        return state.getValue(DoorBlock.HINGE) == DoorHingeSide.RIGHT
                ? normal.getCounterClockWise()
                : normal.getClockWise();
    }

    /**
     * A reader survives only while the position stays the same door block in the same half.
     */
    public static boolean shouldRemoveReader(BlockState currentState, BlockState newState) {
        if (!isDoor(currentState) || !isDoor(newState)) {
            return true;
        }

        return currentState.getBlock() != newState.getBlock()
                || currentState.getValue(DoorBlock.HALF) != newState.getValue(DoorBlock.HALF);
    }
}
