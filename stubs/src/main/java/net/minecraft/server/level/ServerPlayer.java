// Stand-in (stubs/) for Minecraft's ServerPlayer: a position and look direction, the look ray, and
// what the server does with the player's clicks (the game's ServerPlayerGameMode).
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ServerPlayer extends Player {
    private static final double EYE_HEIGHT = 1.62D;

    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    /** False for a player whose client does not have the mod. */
    public boolean moddedClient = true;
    private double lookX;
    private double lookY;
    private double lookZ = 1.0D;

    public ServerPlayer(ServerLevel level, String name, GameType gameMode) {
        super(level, name, gameMode);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public double blockInteractionRange() {
        return 4.5D;
    }

    /** Turns the player's eyes towards a point. */
    public void lookAt(double x, double y, double z) {
        double dx = x - getX();
        double dy = y - getY() - EYE_HEIGHT;
        double dz = z - getZ();
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        lookX = dx / length;
        lookY = dy / length;
        lookZ = dz / length;
    }

    /** Steps along the look ray from the eyes to the first block shape within range. */
    public HitResult pick(double range, float partialTick, boolean includeFluids) {
        for (double distance = 0.0D; distance <= range; distance += 0.01D) {
            double x = getX() + lookX * distance;
            double y = getY() + EYE_HEIGHT + lookY * distance;
            double z = getZ() + lookZ * distance;
            BlockPos pos = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
            VoxelShape shape = level().getBlockState(pos).getShape(level(), pos);
            if (!shape.isEmpty() && shape.bounds().contains(x - pos.getX(), y - pos.getY(), z - pos.getZ())) {
                return new BlockHitResult(pos);
            }
        }
        return BlockHitResult.miss();
    }

    @Override
    public void sendOverlayMessage(Component message) {
        level().getServer().show("[" + getName().getString() + "] " + message.getString());
    }

    /** A right click on a block: the use callback first, then the block itself. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(this, level(), hand, hit);
        if (result != InteractionResult.PASS) {
            return result;
        }
        BlockState state = level().getBlockState(hit.getBlockPos());
        return state.getBlock().useWithoutItem(state, level(), hit.getBlockPos(), this);
    }

    public InteractionResult attackBlock(BlockPos pos) {
        return AttackBlockCallback.EVENT.invoker().interact(this, level(), InteractionHand.MAIN_HAND, pos, Direction.UP);
    }

    /** A mined block: spectators mine nothing, and the break callback may cancel it. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (isSpectator() || state.isAir()
                || !PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level(), this, pos, state, null)) {
            return false;
        }
        return level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }
}
