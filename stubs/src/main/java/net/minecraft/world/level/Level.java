// Stand-in (stubs/) for Minecraft's Level: blocks by position (absent is air) in one dimension.
package net.minecraft.world.level;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    protected final Map<BlockPos, BlockState> blocks;
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks) {
        this.dimension = dimension;
        this.blocks = blocks;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * Returns false when the state is already there. Unless flag 16 is given, the neighbours then
     * update their shapes, which is how a door's other half follows it.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
        if (getBlockState(pos).equals(state)) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        report("block " + pos + " = " + state);
        if ((flags & 16) == 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighborPos = pos.relative(direction);
                BlockState neighbor = getBlockState(neighborPos);
                BlockState updated = neighbor.getBlock().updateShape(neighbor, direction.getOpposite(), state);
                if (!updated.equals(neighbor)) {
                    // The depth only counts down here and never ends the recursion, where the game
                    // stops at zero; neighbours are also never notified as with the game's flag 1.
                    setBlock(neighborPos, updated, flags & ~1, maxUpdateDepth - 1);
                }
            }
        }
        return true;
    }

    protected void report(String line) {
    }
}
