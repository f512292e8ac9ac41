/*
 * Server-side record of reinforced block positions, keyed by dimension id and coordinates, each
 * with the owner's UUID and name. Positions are loaded from a JSON file in the world root when the
 * server starts and are written back at shutdown. While the server runs, they are written about
 * 100 ticks after a change. The dirty flag and tick counter link the mutators, the tick handler
 * and save: add and remove set dirty, the tick handler counts only while dirty, and a successful
 * save resets both.
 */
package com.lanlenor.reforzarbloques;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

public final class ReinforcedBlockStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String SAVE_FILE_NAME = ReforzarBloques.MOD_ID + "_reinforced_blocks.json";

    /**
     * A concurrent map lets sync code read snapshots while other code adds or removes entries.
     */
    private static final Map<Key, ReinforcementData> REINFORCED_BLOCKS = new ConcurrentHashMap<>();

    /**
     * This stays null until load runs, after a failed load, and after server stop, and save writes
     * nothing while it is null.
     */
    private static Path savePath;
    private static boolean dirty;
    private static int ticksSinceLastSave;

    private ReinforcedBlockStore() {
    }

    public static void initialize() {
        ServerLifecycleEvents.SERVER_STARTED.register(ReinforcedBlockStore::load);
        // The store saves before clearing, otherwise changes from the last 100 ticks would be lost
        // at shutdown.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            save();
            REINFORCED_BLOCKS.clear();
            savePath = null;
            dirty = false;
            ticksSinceLastSave = 0;
        });
        // Pending changes are written out after 100 ticks.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (!dirty) {
                return;
            }

            // If a save fails, the counter is not reset and stays at 100 or more, so the next tick
            // tries to save again.
            ticksSinceLastSave++;
            if (ticksSinceLastSave >= 100) {
                save();
            }
        });
    }

    public static boolean add(ServerLevel level, BlockPos pos, Player owner) {
        ReinforcementData data = new ReinforcementData(owner.getUUID(), owner.getName().getString());
        // putIfAbsent keeps the first owner, so re-reinforcing returns false and leaves the owner
        // and the dirty flag unchanged.
        boolean added = REINFORCED_BLOCKS.putIfAbsent(Key.of(level, pos), data) == null;
        if (added) {
            dirty = true;
        }

        return added;
    }

    public static boolean remove(ServerLevel level, BlockPos pos) {
        boolean removed = REINFORCED_BLOCKS.remove(Key.of(level, pos)) != null;
        if (removed) {
            dirty = true;
        }

        return removed;
    }

    public static boolean isReinforced(ServerLevel level, BlockPos pos) {
        return REINFORCED_BLOCKS.containsKey(Key.of(level, pos));
    }

    // Blocks without a recorded owner may be removed by anyone.
    public static boolean canRemove(ServerLevel level, BlockPos pos, UUID playerUuid) {
        // A position that is not reinforced gives false. A stored null owner allows anyone, and
        // otherwise the UUIDs must match.
        ReinforcementData data = REINFORCED_BLOCKS.get(Key.of(level, pos));
        return data != null
                && (data.ownerUuid() == null || data.ownerUuid().equals(playerUuid));
    }

    /**
     * Only entries whose dimension string equals this level's id are returned, as fresh BlockPos
     * values in a new set.
     */
    public static Set<BlockPos> snapshotPositions(ServerLevel level) {
        String dimension = level.dimension().identifier().toString();
        Set<BlockPos> positions = new HashSet<>();
        for (Key key : REINFORCED_BLOCKS.keySet()) {
            if (key.dimension().equals(dimension)) {
                positions.add(new BlockPos(key.x(), key.y(), key.z()));
            }
        }

        return positions;
    }

    /**
     * Replaces the in-memory state with the file contents. A missing file leaves the store empty.
     * A file that fails to load is never overwritten in this run.
     */
    private static void load(MinecraftServer server) {
        // The file sits in the world's root folder, so each world keeps its own data.
        savePath = server.getWorldPath(LevelResource.ROOT).resolve(SAVE_FILE_NAME);
        // The old entries are cleared first, so a previously hosted world leaves nothing behind.
        REINFORCED_BLOCKS.clear();
        dirty = false;
        ticksSinceLastSave = 0;

        if (!Files.exists(savePath)) {
            return;
        }

        try (BufferedReader reader = Files.newBufferedReader(savePath, StandardCharsets.UTF_8)) {
            // If the top level is not an array, this throws a RuntimeException, which the catch
            // below handles. Entries read before a bad entry stay in memory.
            JsonArray entries = JsonParser.parseReader(reader).getAsJsonArray();
            for (JsonElement element : entries) {
                JsonObject entry = element.getAsJsonObject();
                // A missing or JSON-null owner loads as a null UUID, which canRemove treats as
                // removable by anyone.
                UUID ownerUuid = entry.has("owner") && !entry.get("owner").isJsonNull()
                        ? UUID.fromString(entry.get("owner").getAsString())
                        : null;
                String ownerName = entry.has("ownerName") && !entry.get("ownerName").isJsonNull()
                        ? entry.get("ownerName").getAsString()
                        : "";

                REINFORCED_BLOCKS.put(
                        new Key(
                                entry.get("dimension").getAsString(),
                                entry.get("x").getAsInt(),
                                entry.get("y").getAsInt(),
                                entry.get("z").getAsInt()
                        ),
                        new ReinforcementData(ownerUuid, ownerName)
                );
            }

            ReforzarBloques.LOGGER.info("Loaded {} reinforced blocks.", REINFORCED_BLOCKS.size());
        } catch (IOException | RuntimeException exception) {
            // The unreadable file is kept: with no path, save never overwrites it.
            savePath = null;
            ReforzarBloques.LOGGER.error("Could not load reinforced block data.", exception);
        }
    }

    private static void save() {
        // Nothing is written before load has set a path, after a failed load, or when there are no
        // pending changes.
        if (savePath == null || !dirty) {
            return;
        }

        JsonArray entries = new JsonArray();
        // Entries are sorted by dimension, then x, y and z, so unchanged data always produces the
        // same file.
        REINFORCED_BLOCKS.entrySet().stream()
                .sorted(
                        Comparator.comparing((Map.Entry<Key, ReinforcementData> entry) -> entry.getKey().dimension())
                                .thenComparingInt(entry -> entry.getKey().x())
                                .thenComparingInt(entry -> entry.getKey().y())
                                .thenComparingInt(entry -> entry.getKey().z())
                )
                .forEach(dataEntry -> {
                    Key key = dataEntry.getKey();
                    ReinforcementData data = dataEntry.getValue();
                    JsonObject entry = new JsonObject();
                    entry.addProperty("dimension", key.dimension());
                    entry.addProperty("x", key.x());
                    entry.addProperty("y", key.y());
                    entry.addProperty("z", key.z());
                    // The owner is omitted when absent, matching load's treatment of a missing
                    // owner as null.
                    if (data.ownerUuid() != null) {
                        entry.addProperty("owner", data.ownerUuid().toString());
                    }
                    entry.addProperty("ownerName", data.ownerName());
                    entries.add(entry);
                });

        try {
            Files.createDirectories(savePath.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(savePath, StandardCharsets.UTF_8)) {
                GSON.toJson(entries, writer);
            }
            // These are reset only after a complete write. On an IOException, dirty stays true so
            // the tick handler retries.
            dirty = false;
            ticksSinceLastSave = 0;
        } catch (IOException exception) {
            ReforzarBloques.LOGGER.error("Could not save reinforced block data.", exception);
        }
    }

    /**
     * Record equality over all four fields makes the same coordinates in different dimensions
     * distinct keys.
     */
    private record Key(String dimension, int x, int y, int z) {
        private static Key of(ServerLevel level, BlockPos pos) {
            return new Key(level.dimension().identifier().toString(), pos.getX(), pos.getY(), pos.getZ());
        }
    }

    private record ReinforcementData(UUID ownerUuid, String ownerName) {
    }
}
