// Stand-in (stubs/) for Minecraft's BlockHitResult: the block a ray or click reached.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;

    public BlockHitResult(BlockPos blockPos) {
        this.blockPos = blockPos;
    }

    public static BlockHitResult miss() {
        return new BlockHitResult(null);
    }

    @Override
    public Type getType() {
        return blockPos == null ? Type.MISS : Type.BLOCK;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }
}
