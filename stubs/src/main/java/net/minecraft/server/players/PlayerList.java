// Stand-in (stubs/) for Minecraft's PlayerList: the players online, and their joining and leaving.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        // A copy here, unlike the game, which hands back its live list.
        return new ArrayList<>(players);
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() {
        }, server);
    }

    public void removeAll() {
        players.clear();
    }
}
