/*
 * Mod entry point that sets up the mod's services and then hooks three player events so that
 * reinforced blocks cannot be mined or broken and the mod's tools reach the server-side services.
 * On the server each hook asks ReinforcedBlockStore directly. On the client the hooks consult
 * client-side stores filled by server sync packets, so the client refuses the same actions the
 * server would refuse. The two sync services are set up before the stores and services that send
 * through them.
 */
package com.lanlenor.reforzarbloques;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReforzarBloques implements ModInitializer {
    public static final String MOD_ID = "reforzarbloques";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        DoorAccessSyncService.initialize();
        ReinforcedBlockSyncService.initialize();
        ModItems.initialize();
        ReinforcedBlockStore.initialize();
        OcularReaderStore.initialize();
        DoorScanService.initialize();

        registerEvents();
    }

    private static void registerEvents() {
        // Returning FAIL cancels the attack, so breaking a reinforced block never starts.
        // Spectators always pass.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            if (player.isSpectator()) {
                return InteractionResult.PASS;
            }

            if (level instanceof ServerLevel serverLevel) {
                return ReinforcedBlockStore.isReinforced(serverLevel, pos) ? InteractionResult.FAIL : InteractionResult.PASS;
            }

            // On the client, the synced mirror answers the same question, so the client does not
            // begin a break the server would reject.
            return ClientReinforcedBlockStore.isReinforced(level, pos)
                    ? InteractionResult.FAIL
                    : InteractionResult.PASS;
        });

        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            if (player.isSpectator()) {
                return InteractionResult.PASS;
            }

            ItemStack stack = player.getItemInHand(hand);
            boolean usesModItem = stack.is(ModItems.SPATULA) || stack.is(ModItems.CHISEL) || stack.is(ModItems.OCULAR_READER);
            // On the client, mod tools only swing; the server does the actual work.
            if (usesModItem && !(level instanceof ServerLevel)) {
                return InteractionResult.SUCCESS;
            }

            // A client holding no mod tool can still be stopped from clicking a protected door,
            // using the client-side door data.
            if (!(level instanceof ServerLevel)) {
                BlockState state = level.getBlockState(hitResult.getBlockPos());
                if (ClientDoorAccessStore.shouldBlockDoorClick(level, hitResult.getBlockPos(), state)) {
                    return InteractionResult.FAIL;
                }
            }

            // On the server each tool goes to its own service. Any other item, including an empty
            // hand, falls through to the reinforced-door check.
            if (level instanceof ServerLevel serverLevel) {
                if (stack.is(ModItems.SPATULA)) {
                    return BlockReinforcementService.tryReinforce(serverLevel, player, hand, stack, hitResult.getBlockPos());
                }

                if (stack.is(ModItems.CHISEL)) {
                    return BlockReinforcementService.tryRemoveReinforcement(serverLevel, player, hand, stack, hitResult.getBlockPos());
                }

                if (stack.is(ModItems.OCULAR_READER)) {
                    return DoorAccessService.tryInstallOcularReader(serverLevel, player, hand, stack, hitResult.getBlockPos());
                }

                return DoorAccessService.tryUseReinforcedDoor(serverLevel, player, hitResult.getBlockPos());
            }

            return InteractionResult.PASS;
        });

        // Returning false cancels the break. It is false only on the server for a stored position,
        // and on the client this hook always allows the break.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) ->
                !(level instanceof ServerLevel serverLevel) || !ReinforcedBlockStore.isReinforced(serverLevel, pos)
        );
    }
}
