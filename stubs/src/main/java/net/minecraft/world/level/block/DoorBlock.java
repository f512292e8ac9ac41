// Stand-in (stubs/) for Minecraft's DoorBlock: two halves that follow each other, a thin panel
// that turns when open, opening by hand (wooden doors) and by redstone.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing",
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final Property<DoubleBlockHalf> HALF = new Property<>("half", List.of(DoubleBlockHalf.values()));
    public static final Property<DoorHingeSide> HINGE = new Property<>("hinge", List.of(DoorHingeSide.values()));
    public static final Property<Boolean> OPEN = Property.bool("open");
    public static final Property<Boolean> POWERED = Property.bool("powered");

    private final BlockSetType type;

    public DoorBlock(BlockSetType type, float destroySpeed) {
        super(destroySpeed, VoxelShape.EMPTY, FACING, HALF, HINGE, OPEN, POWERED);
        this.type = type;
    }

    public BlockSetType type() {
        return type;
    }

    /** The panel lies against the side opposite the way it faces; open, it turns with its hinge. */
    @Override
    public VoxelShape getShape(BlockState state) {
        Direction normal = state.getValue(FACING);
        if (state.getValue(OPEN)) {
            normal = state.getValue(HINGE) == DoorHingeSide.RIGHT ? normal.getCounterClockWise() : normal.getClockWise();
        }
        return switch (normal) {
            case NORTH -> VoxelShape.box(0, 0, 13, 16, 16, 16);
            case SOUTH -> VoxelShape.box(0, 0, 0, 16, 16, 3);
            case WEST -> VoxelShape.box(13, 0, 0, 16, 16, 16);
            default -> VoxelShape.box(0, 0, 0, 3, 16, 16);
        };
    }

    /** A half copies the other half, and goes when the other half is no longer this door. */
    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState) {
        DoubleBlockHalf half = state.getValue(HALF);
        if (direction.getAxis() != Direction.Axis.Y || (half == DoubleBlockHalf.LOWER) != (direction == Direction.UP)) {
            return state;
        }
        return neighborState.is(this) && neighborState.getValue(HALF) != half
                ? neighborState.setValue(HALF, half)
                : Blocks.AIR.defaultBlockState();
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, ServerLevel level, BlockPos pos, ServerPlayer player) {
        if (!type.canOpenByHand()) {
            return InteractionResult.PASS;
        }
        boolean open = !state.getValue(OPEN);
        level.setBlock(pos, state.setValue(OPEN, open), 10);
        playSound(level, pos, open);
        level.gameEvent(player, open ? GameEvent.BLOCK_OPEN : GameEvent.BLOCK_CLOSE, pos);
        return InteractionResult.SUCCESS;
    }

    /** Redstone on either half opens the door and its loss closes it, through one setBlock. */
    @Override
    public void neighborChanged(BlockState state, ServerLevel level, BlockPos pos) {
        BlockPos otherHalf = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        boolean powered = level.hasNeighborSignal(pos) || level.hasNeighborSignal(otherHalf);
        if (powered != state.getValue(POWERED)
                && level.setBlock(pos, state.setValue(POWERED, powered).setValue(OPEN, powered), 2)
                && powered != state.getValue(OPEN)) {
            playSound(level, pos, powered);
        }
    }

    /** Placing the lower half places the upper half above it, as a player placing a door does. */
    @Override
    public void setPlacedBy(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), 3);
        }
    }

    private void playSound(ServerLevel level, BlockPos pos, boolean open) {
        level.playSound(null, pos, open ? type.doorOpen() : type.doorClose(), SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
