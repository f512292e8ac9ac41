package com.lanlenor.reforzarbloques.mixin;

import com.lanlenor.reforzarbloques.DoorSupport;
import com.lanlenor.reforzarbloques.OcularReaderStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Door guard on the server's setBlock. An open or power change of a guarded door is refused unless
 * it is the owner's scan toggle, and a reader whose door is broken or replaced is removed.
 */
@Mixin(Level.class)
public abstract class LevelMixin {
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("HEAD"), cancellable = true)
    private void reforzarbloques$guardDoor(BlockPos pos, BlockState newState, int flags, int maxUpdateDepth, CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof ServerLevel level)) {
            return;
        }

        BlockState currentState = level.getBlockState(pos);
        // Returning false tells the caller, redstone included, that nothing was changed.
        if (DoorSupport.isDoorOpenPowerChange(currentState, newState)
                && DoorSupport.blocksExternalActivation(level, pos, currentState)
                && !DoorSupport.canChangeReinforcedDoorState(level, pos, currentState, newState)) {
            cir.setReturnValue(false);
            return;
        }

        // The reader goes before the block does, so its displays, sync and dropped item follow
        // the door it was installed on.
        if (OcularReaderStore.hasDoorReader(level, pos, currentState) && DoorSupport.shouldRemoveReader(currentState, newState)) {
            OcularReaderStore.removeDoorOrPosition(level, pos, currentState, true);
        }
    }
}
