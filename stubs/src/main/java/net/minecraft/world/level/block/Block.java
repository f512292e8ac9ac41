// Stand-in (stubs/) for Minecraft's Block: destroy speed, shape, state properties and the game's
// reactions (shape updates from neighbours, use by hand, redstone, placement).
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final float destroySpeed;
    private final VoxelShape shape;
    private final List<Property<?>> properties;
    private final BlockState defaultState;

    /**
     * Each property starts at its first listed value, whereas Minecraft blocks set their default
     * state through registerDefaultState.
     */
    public Block(float destroySpeed, VoxelShape shape, Property<?>... properties) {
        this.destroySpeed = destroySpeed;
        this.shape = shape;
        this.properties = List.of(properties);
        Map<Property<?>, Object> values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.values().get(0));
        }
        this.defaultState = new BlockState(this, values);
    }

    public static boolean isShapeFullBlock(VoxelShape shape) {
        if (shape.isEmpty()) {
            return false;
        }
        AABB box = shape.bounds();
        return box.minX == 0 && box.minY == 0 && box.minZ == 0 && box.maxX == 1 && box.maxY == 1 && box.maxZ == 1;
    }

    /** Drops the stack as an item entity in the middle of the block. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Drops at the exact centre, without Minecraft's random offset or its checks for an empty
        // stack and the block-drop game rule.
        if (level instanceof ServerLevel serverLevel) {
            ItemEntity item = new ItemEntity(serverLevel, stack);
            item.setPos(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            serverLevel.addFreshEntity(item);
        }
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public List<Property<?>> properties() {
        return properties;
    }

    public float destroySpeed() {
        return destroySpeed;
    }

    public VoxelShape getShape(BlockState state) {
        return shape;
    }

    /** The state this block takes after its neighbour on the given side became neighbourState. */
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState) {
        return state;
    }

    public InteractionResult useWithoutItem(BlockState state, ServerLevel level, BlockPos pos, ServerPlayer player) {
        return InteractionResult.PASS;
    }

    public void neighborChanged(BlockState state, ServerLevel level, BlockPos pos) {
    }

    public void setPlacedBy(ServerLevel level, BlockPos pos, BlockState state) {
    }

    @Override
    public String toString() {
        // Gives the bare registry key, where Minecraft wraps it as Block{key}.
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(this));
    }
}
