// Stand-in (stubs/) for Minecraft's client: one client in the host's process. Its levels show the
// server's blocks; its callbacks run before the server hears of a click, and a FAIL stops it there.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class Minecraft {
    private final Map<ResourceKey<Level>, ClientLevel> levels = new HashMap<>();
    private ClientPacketListener connection;

    public void connect(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            levels.put(level.dimension(), new ClientLevel(level));
        }
        connection = new ClientPacketListener();
    }

    public void disconnect() {
        if (connection != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
            connection = null;
            levels.clear();
        }
    }

    /** True when the client lets the hit go on to the server. */
    public boolean startAttack(Player player, BlockPos pos) {
        return AttackBlockCallback.EVENT.invoker().interact(player, levelOf(player), InteractionHand.MAIN_HAND, pos,
                Direction.UP) != InteractionResult.FAIL;
    }

    /** True when the client sends the click on to the server. */
    public boolean useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        return UseBlockCallback.EVENT.invoker().interact(player, levelOf(player), hand, hit) != InteractionResult.FAIL;
    }

    private ClientLevel levelOf(Player player) {
        return levels.get(player.level().dimension());
    }
}
