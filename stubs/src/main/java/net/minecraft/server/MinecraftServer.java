// Stand-in (stubs/) for Minecraft's MinecraftServer: a world folder, the three dimensions, the
// players, the lifecycle events and the tick. What a player would see goes to the host's output.
// Each level's blocks are written to the world folder on stop and read back on start.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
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
        try {
            for (ServerLevel level : getAllLevels()) {
                level.blockView().clear();
                Path file = blocksFile(level);
                for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
                    String[] words = line.split(" ");
                    level.blockView().put(Main.pos(words, 0), Main.parseState(words[3]));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void stop() {
        playerList.removeAll();
        // Players are removed before SERVER_STOPPING fires, so its listeners see none; in the game
        // the event fires first, and SERVER_STOPPED, which never fires here, comes at the end.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        try {
            for (ServerLevel level : getAllLevels()) {
                List<String> lines = new ArrayList<>();
                level.blockView().forEach((pos, state) -> lines.add(pos + " " + state));
                Files.createDirectories(worldFolder);
                Files.write(blocksFile(level), lines);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** One file a dimension, a line a block: its position and its state as setblock takes it. */
    private Path blocksFile(ServerLevel level) {
        return worldFolder.resolve(level.dimension().identifier().getPath() + "_blocks.txt");
    }

    public void tickServer() {
        // Only END_SERVER_TICK fires and nothing else ticks, where the game also fires
        // START_SERVER_TICK and ticks each level.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void show(String line) {
        output.accept(line);
    }
}
