/*
 * Handles server-side door access through ocular readers. tryInstallOcularReader attaches a reader
 * to a complete door. tryUseReinforcedDoor vetoes ordinary use of doors that have a reader or a
 * reinforcement. toggleDoorForOwner opens or closes a door after a completed scan. The static key
 * set links toggleDoorForOwner and isDoorStateChangeAllowed: a key exists only during the toggle's
 * own setBlock call, so a state-change check made then can tell that change apart from others.
 */
package com.lanlenor.reforzarbloques;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

public final class DoorAccessService {
    /**
     * Holds doorKey strings; each key is present only while toggleDoorForOwner runs setBlock for
     * that door.
     */
    private static final Set<String> ALLOWED_DOOR_CHANGES = new HashSet<>();

    private DoorAccessService() {
    }

    /**
     * A false result from installDoorReader is reported as already installed but still returns
     * SUCCESS and consumes nothing. A successful install uses one item unless the player can build
     * instantly, then syncs door protection from the lower half.
     */
    public static InteractionResult tryInstallOcularReader(ServerLevel level, Player player, InteractionHand hand,
                                                           ItemStack stack, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!DoorSupport.isDoor(state) || !DoorSupport.isCompleteDoor(level, pos, state)) {
            player.sendOverlayMessage(Component.translatable("message.reforzarbloques.reader_requires_door"));
            return InteractionResult.FAIL;
        }

        if (!OcularReaderStore.installDoorReader(level, player, pos, state)) {
            player.sendOverlayMessage(Component.translatable("message.reforzarbloques.reader_already_installed"));
            return InteractionResult.SUCCESS;
        }

        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        BlockPos lowerPos = DoorSupport.getLowerHalfPos(state, pos);
        level.playSound(null, lowerPos, SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.BLOCKS, 0.65F, 1.6F);
        player.sendOverlayMessage(Component.translatable("message.reforzarbloques.reader_installed"));
        DoorAccessSyncService.syncDoorProtection(level, lowerPos);
        return InteractionResult.SUCCESS;
    }

    /**
     * PASS leaves normal door handling alone and FAIL blocks it. With a reader present even the
     * owner is stopped and told to scan the top, because opening such a door goes through the gaze
     * scan in DoorScanService.
     */
    public static InteractionResult tryUseReinforcedDoor(ServerLevel level, Player player, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!DoorSupport.isDoor(state)) {
            return InteractionResult.PASS;
        }

        if (OcularReaderStore.hasDoorReader(level, pos, state)) {
            if (OcularReaderStore.isOwner(level, pos, state, player.getUUID())) {
                player.sendOverlayMessage(Component.translatable("message.reforzarbloques.reader_scan_top"));
            } else {
                player.sendOverlayMessage(Component.translatable("message.reforzarbloques.reader_not_owner"));
            }
            return InteractionResult.FAIL;
        }

        if (DoorSupport.isReinforcedDoor(level, pos, state)) {
            player.sendOverlayMessage(Component.translatable("message.reforzarbloques.door_requires_reader"));
            return InteractionResult.FAIL;
        }

        return InteractionResult.PASS;
    }

    /**
     * True only for a door whose lower-half key is in the set, which happens only during
     * toggleDoorForOwner's setBlock.
     */
    public static boolean isDoorStateChangeAllowed(ServerLevel level, BlockPos pos, BlockState state) {
        if (!DoorSupport.isDoor(state)) {
            return false;
        }

        return ALLOWED_DOOR_CHANGES.contains(doorKey(level, DoorSupport.getLowerHalfPos(state, pos)));
    }

    public static void toggleDoorForOwner(ServerLevel level, Player player, BlockPos lowerPos, BlockState state) {
        if (!(state.getBlock() instanceof DoorBlock doorBlock)) {
            return;
        }

        // The key is removed in finally, so an exception from setBlock cannot leave the door
        // allowed to change.
        String key = doorKey(level, lowerPos);
        ALLOWED_DOOR_CHANGES.add(key);
        boolean newOpen = !state.getValue(DoorBlock.OPEN);
        try {
            level.setBlock(lowerPos, state.setValue(DoorBlock.OPEN, newOpen), 10);
        } finally {
            ALLOWED_DOOR_CHANGES.remove(key);
        }

        // The sound comes from the door block's type with pitch between 0.9 and 1.0, and the game
        // event matches the new open state.
        level.playSound(null, lowerPos, newOpen ? doorBlock.type().doorOpen() : doorBlock.type().doorClose(),
                SoundSource.BLOCKS, 1.0F, level.getRandom().nextFloat() * 0.1F + 0.9F);
        level.gameEvent(player, newOpen ? GameEvent.BLOCK_OPEN : GameEvent.BLOCK_CLOSE, lowerPos);
        OcularReaderStore.refreshDoorVisuals(level, lowerPos);
        player.sendOverlayMessage(Component.translatable("message.reforzarbloques.reader_scan_complete"));
    }

    /**
     * Builds dimension:x,y,z, for example minecraft:overworld:10,64,-3 for a lower half at
     * (10,64,-3). DoorScanService builds its keys the same way.
     */
    private static String doorKey(ServerLevel level, BlockPos lowerPos) {
        return level.dimension().identifier() + ":" + lowerPos.getX() + "," + lowerPos.getY() + "," + lowerPos.getZ();
    }
}
