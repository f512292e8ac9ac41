/*
 * Applies and removes block reinforcement on the server when a player uses a tool on a block. Both
 * public entry points read the block state first and send doors to private handlers, which treat
 * the lower half and the block above it as one unit. Other blocks are handled as a single
 * position. A successful change always ends the same way: damage the tool, play a sound, send an
 * overlay message, then push the new state to clients through the sync services. Door changes also
 * refresh door click protection.
 */
package com.lanlenor.reforzarbloques;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockReinforcementService {
    private BlockReinforcementService() {
    }

    /**
     * Returns SUCCESS with no effects when the block is already reinforced or when
     * ReinforcedBlockStore.add reports no change, so repeated clicks cost no durability. Only a
     * rules rejection returns FAIL with a message.
     */
    public static InteractionResult tryReinforce(ServerLevel level, Player player, InteractionHand hand, ItemStack stack, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (DoorSupport.isDoor(state)) {
            return tryReinforceDoor(level, player, hand, stack, pos, state);
        }

        if (ReinforcedBlockStore.isReinforced(level, pos)) {
            return InteractionResult.SUCCESS;
        }

        if (!ReinforcementRules.canReinforce(level, pos, state)) {
            player.sendOverlayMessage(Component.translatable("message.reforzarbloques.cannot_reinforce"));
            return InteractionResult.FAIL;
        }

        if (!ReinforcedBlockStore.add(level, pos, player)) {
            return InteractionResult.SUCCESS;
        }

        // Tool damage, sound, message and client sync run only after the store has accepted the
        // position.
        damageTool(player, hand, stack);
        level.playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.55F, 1.65F);
        player.sendOverlayMessage(Component.translatable("message.reforzarbloques.reinforced"));
        ReinforcedBlockSyncService.sync(level, pos, true);
        return InteractionResult.SUCCESS;
    }

    /**
     * Mirrors tryReinforce. A missing reinforcement, or a canRemove check that rejects this
     * player, returns FAIL with a message. A false result from remove ends quietly with SUCCESS.
     */
    public static InteractionResult tryRemoveReinforcement(ServerLevel level, Player player, InteractionHand hand,
                                                           ItemStack stack, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (DoorSupport.isDoor(state)) {
            return tryRemoveDoorReinforcement(level, player, hand, stack, pos, state);
        }

        if (!ReinforcedBlockStore.isReinforced(level, pos)) {
            player.sendOverlayMessage(Component.translatable("message.reforzarbloques.not_reinforced"));
            return InteractionResult.FAIL;
        }

        if (!ReinforcedBlockStore.canRemove(level, pos, player.getUUID())) {
            player.sendOverlayMessage(Component.translatable("message.reforzarbloques.reinforcement_not_owner"));
            return InteractionResult.FAIL;
        }

        if (!ReinforcedBlockStore.remove(level, pos)) {
            return InteractionResult.SUCCESS;
        }

        damageTool(player, hand, stack);
        level.playSound(null, pos, SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 0.65F, 1.2F);
        player.sendOverlayMessage(Component.translatable("message.reforzarbloques.reinforcement_removed"));
        ReinforcedBlockSyncService.sync(level, pos, false);
        return InteractionResult.SUCCESS;
    }

    /**
     * Requires both the general rules and a complete door. If either half is already reinforced
     * and canRemove rejects this player, the call returns SUCCESS silently and adds nothing to
     * that door.
     */
    private static InteractionResult tryReinforceDoor(ServerLevel level, Player player, InteractionHand hand,
                                                      ItemStack stack, BlockPos pos, BlockState state) {
        if (!ReinforcementRules.canReinforce(level, pos, state) || !DoorSupport.isCompleteDoor(level, pos, state)) {
            player.sendOverlayMessage(Component.translatable("message.reforzarbloques.cannot_reinforce"));
            return InteractionResult.FAIL;
        }

        BlockPos lowerPos = DoorSupport.getLowerHalfPos(state, pos);
        BlockPos upperPos = lowerPos.above();
        boolean lowerReinforced = ReinforcedBlockStore.isReinforced(level, lowerPos);
        boolean upperReinforced = ReinforcedBlockStore.isReinforced(level, upperPos);
        if ((lowerReinforced && !ReinforcedBlockStore.canRemove(level, lowerPos, player.getUUID()))
                || (upperReinforced && !ReinforcedBlockStore.canRemove(level, upperPos, player.getUUID()))) {
            return InteractionResult.SUCCESS;
        }

        // The `|=` operator keeps both add calls running. For example, if the lower half is
        // already reinforced and the upper half is newly added, added becomes true, and only then
        // is the tool damaged.
        boolean added = false;
        if (!lowerReinforced) {
            added |= ReinforcedBlockStore.add(level, lowerPos, player);
        }
        if (!upperReinforced) {
            added |= ReinforcedBlockStore.add(level, upperPos, player);
        }

        if (!added) {
            return InteractionResult.SUCCESS;
        }

        damageTool(player, hand, stack);
        level.playSound(null, lowerPos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.55F, 1.65F);
        player.sendOverlayMessage(Component.translatable("message.reforzarbloques.reinforced"));
        // Door click protection is refreshed before the reinforced-block sync. Both halves go in
        // one list even when only one half was newly added.
        DoorAccessSyncService.syncDoorProtection(level, lowerPos);
        ReinforcedBlockSyncService.sync(level, List.of(lowerPos, upperPos), true);
        return InteractionResult.SUCCESS;
    }

    /**
     * Fails with not_reinforced only when neither half is reinforced; one reinforced half is
     * enough to start removal.
     */
    private static InteractionResult tryRemoveDoorReinforcement(ServerLevel level, Player player, InteractionHand hand,
                                                                ItemStack stack, BlockPos pos, BlockState state) {
        BlockPos lowerPos = DoorSupport.getLowerHalfPos(state, pos);
        boolean lowerReinforced = ReinforcedBlockStore.isReinforced(level, lowerPos);
        boolean upperReinforced = ReinforcedBlockStore.isReinforced(level, lowerPos.above());

        if (!lowerReinforced && !upperReinforced) {
            player.sendOverlayMessage(Component.translatable("message.reforzarbloques.not_reinforced"));
            return InteractionResult.FAIL;
        }

        // Each reinforced half must pass canRemove for this player, so one half this player cannot
        // remove blocks removal of both.
        if ((lowerReinforced && !ReinforcedBlockStore.canRemove(level, lowerPos, player.getUUID()))
                || (upperReinforced && !ReinforcedBlockStore.canRemove(level, lowerPos.above(), player.getUUID()))) {
            player.sendOverlayMessage(Component.translatable("message.reforzarbloques.reinforcement_not_owner"));
            return InteractionResult.FAIL;
        }

        // The non-short-circuit `|` runs both remove calls, so the upper half is cleared even when
        // removing the lower half returned true.
        boolean removed = ReinforcedBlockStore.remove(level, lowerPos) | ReinforcedBlockStore.remove(level, lowerPos.above());
        if (!removed) {
            player.sendOverlayMessage(Component.translatable("message.reforzarbloques.not_reinforced"));
            return InteractionResult.FAIL;
        }

        damageTool(player, hand, stack);
        level.playSound(null, lowerPos, SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 0.65F, 1.2F);
        player.sendOverlayMessage(Component.translatable("message.reforzarbloques.reinforcement_removed"));
        DoorAccessSyncService.syncDoorProtection(level, lowerPos);
        ReinforcedBlockSyncService.sync(level, List.of(lowerPos, lowerPos.above()), false);
        return InteractionResult.SUCCESS;
    }

    /**
     * Costs one durability point unless the player's abilities allow instant building. The hand is
     * mapped to its equipment slot so hurtAndBreak works on the item held in that slot.
     */
    private static void damageTool(Player player, InteractionHand hand, ItemStack stack) {
        if (!player.getAbilities().instabuild) {
            EquipmentSlot slot = hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
            stack.hurtAndBreak(1, player, slot);
        }
    }
}
