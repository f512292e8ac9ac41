// Stand-in (stubs/) for Minecraft's MinecraftServer: a world folder, the three dimensions, the
// players, the lifecycle events and the tick. What a player would see goes to the host's output.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldFolder;
    private final Consumer<String> output;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);

    public MinecraftServer(Path worldFolder, Consumer<String> output) {
        this.worldFolder = worldFolder;
        this.output = output;
        for (ResourceKey<Level> dimension : new ResourceKey[] {Level.OVERWORLD, Level.NETHER, Level.END}) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.id());
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void stop() {
        playerList.removeAll();
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    public void tickServer() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void show(String line) {
        output.accept(line);
    }
}
