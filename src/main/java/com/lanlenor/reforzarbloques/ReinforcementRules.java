/*
 * Decides whether a block state at a position may be reinforced. Air, fluid-holding blocks and
 * tagged exclusions are rejected first. Doors are allowed when breakable. Otherwise the block must
 * have no block entity, must not fall, must have a full-cube collision shape, must not be an ore
 * or listed mineral block, and must be breakable.
 */
package com.lanlenor.reforzarbloques;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ReinforcementRules {
    private static final Set<String> MINERAL_STORAGE_BLOCKS = Set.of(
            "coal_block",
            "iron_block",
            "copper_block",
            "gold_block",
            "redstone_block",
            "emerald_block",
            "lapis_block",
            "diamond_block",
            "netherite_block",
            "raw_iron_block",
            "raw_copper_block",
            "raw_gold_block"
    );

    private ReinforcementRules() {
    }

    public static boolean canReinforce(ServerLevel level, BlockPos pos, BlockState state) {
        // A block holding any fluid, such as a waterlogged one, is rejected here.
        if (state.isAir() || !state.getFluidState().isEmpty()) {
            return false;
        }

        if (state.is(ModTags.NON_REINFORCEABLE_BLOCKS)) {
            return false;
        }

        Block block = state.getBlock();
        // Doors are handled before the shape check because a door's collision shape is not a full
        // cube. They only need a non-negative destroy speed.
        if (block instanceof DoorBlock) {
            return state.getDestroySpeed(level, pos) >= 0.0F;
        }

        // Blocks with block entities and blocks affected by gravity are excluded.
        if (block instanceof EntityBlock || block instanceof FallingBlock) {
            return false;
        }

        VoxelShape collisionShape = state.getCollisionShape(level, pos);
        if (!Block.isShapeFullBlock(collisionShape)) {
            return false;
        }

        // Ores and mineral storage blocks are never reinforceable.
        String blockPath = BuiltInRegistries.BLOCK.getKey(block).getPath();
        // The check uses the registry path. For example, "iron_ore" matches the suffix and
        // "iron_block" matches the set, so both are refused.
        if (blockPath.endsWith("_ore") || blockPath.contains("_ore_") || MINERAL_STORAGE_BLOCKS.contains(blockPath)) {
            return false;
        }

        // A negative destroy speed marks an unbreakable block, which is refused.
        return state.getDestroySpeed(level, pos) >= 0.0F;
    }
}
