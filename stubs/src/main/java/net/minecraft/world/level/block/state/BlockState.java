// Stand-in (stubs/) for Minecraft's BlockState: a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(BuiltInRegistries.BLOCK.getKey(block));
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public FluidState getFluidState() {
        boolean water = block == Blocks.WATER || Boolean.TRUE.equals(values.get(Blocks.WATERLOGGED));
        return water ? FluidState.WATER : FluidState.EMPTY;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.destroySpeed();
    }

    public VoxelShape getShape(Level level, BlockPos pos) {
        return block.getShape(this);
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        // Returns the outline shape, so collision never differs from it here, unlike Minecraft,
        // where a block can give a separate collision shape.
        return block.getShape(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.name() + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        getValue(property);
        // Builds a new state on each call, so compare states with equals; Minecraft hands back a
        // shared instance, and it also rejects a value outside the property's list, which is not
        // checked here.
        Map<Property<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        if (values.isEmpty()) {
            return block.toString();
        }
        StringJoiner joiner = new StringJoiner(",", block + "[", "]");
        values.forEach((property, value) -> joiner.add(property.name() + "=" + Property.format(value)));
        return joiner.toString();
    }
}
