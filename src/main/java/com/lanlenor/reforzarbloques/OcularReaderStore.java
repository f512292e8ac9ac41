/*
 * Keeps the ocular readers fitted to doors in an in-memory map keyed by dimension and block
 * position, with each door registered under both its lower and upper positions. Server start loads
 * the map from a JSON file in the world folder. Each end-of-tick first respawns queued display
 * entities, then saves once changes have waited 100 ticks, and server stop saves and clears
 * everything. Install, remove and refresh spawn or discard the paired item displays through
 * OcularReaderVisuals and mark the map dirty; removals also notify DoorAccessSyncService.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;

public final class OcularReaderStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String SAVE_FILE_NAME = ReforzarBloques.MOD_ID + "_ocular_readers.json";
    /**
     * Both halves of a door map to one ReaderData; after a load they are separate equal-valued
     * records, which is why removal matches neighbours by display UUID as well as identity.
     */
    private static final Map<Key, ReaderData> READERS = new ConcurrentHashMap<>();
    /**
     * Keys whose displays must be respawned once their chunk is loaded; filled on load and drained
     * by refreshPendingDoorVisuals.
     */
    private static final Set<Key> PENDING_VISUAL_REFRESH = ConcurrentHashMap.newKeySet();

    private static Path savePath;
    /**
     * Set by every mutation and cleared only by a successful save.
     */
    private static boolean dirty;
    /**
     * Counts ticks only while dirty; after a failed write it stays at 100 or more, so save is
     * tried again every tick.
     */
    private static int ticksSinceLastSave;

    private OcularReaderStore() {
    }

    public static void initialize() {
        ServerLifecycleEvents.SERVER_STARTED.register(OcularReaderStore::load);
        // Saving before clearing lets pending changes reach disk, and the reset keeps one world's
        // readers out of the next server start in the same process.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            save();
            READERS.clear();
            PENDING_VISUAL_REFRESH.clear();
            savePath = null;
            dirty = false;
            ticksSinceLastSave = 0;
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            refreshPendingDoorVisuals(server);

            if (!dirty) {
                return;
            }

            ticksSinceLastSave++;
            // A change is written on the hundredth end-of-tick after it was made, about five
            // seconds at 20 ticks per second.
            if (ticksSinceLastSave >= 100) {
                save();
            }
        });
    }

    /**
     * Returns false if either half already has a reader, so a door never gets two display pairs.
     * The displays are spawned before the entry is stored, and both keys leave the refresh queue
     * because fresh displays now exist.
     */
    public static boolean installDoorReader(ServerLevel level, Player owner, BlockPos pos, BlockState state) {
        BlockPos lowerPos = DoorSupport.getLowerHalfPos(state, pos);
        Key lowerKey = Key.of(level, lowerPos);
        Key upperKey = Key.of(level, lowerPos.above());
        if (READERS.containsKey(lowerKey) || READERS.containsKey(upperKey)) {
            return false;
        }

        OcularReaderVisuals.DisplayPair displays = OcularReaderVisuals.spawn(level, lowerPos, state);
        ReaderData data = new ReaderData(
                owner.getUUID(),
                owner.getName().getString(),
                displays.frontUuid(),
                displays.backUuid()
        );
        READERS.put(lowerKey, data);
        READERS.put(upperKey, data);
        PENDING_VISUAL_REFRESH.remove(lowerKey);
        PENDING_VISUAL_REFRESH.remove(upperKey);
        dirty = true;
        return true;
    }

    public static boolean hasReader(ServerLevel level, BlockPos pos) {
        return READERS.containsKey(Key.of(level, pos));
    }

    /**
     * For a door either half counts; for any other block only the exact position is checked.
     */
    public static boolean hasDoorReader(ServerLevel level, BlockPos pos, BlockState state) {
        if (!DoorSupport.isDoor(state)) {
            return hasReader(level, pos);
        }

        BlockPos lowerPos = DoorSupport.getLowerHalfPos(state, pos);
        return hasReader(level, lowerPos) || hasReader(level, lowerPos.above());
    }

    /**
     * False when there is no reader or the entry was loaded without an owner.
     */
    public static boolean isOwner(ServerLevel level, BlockPos pos, BlockState state, UUID playerUuid) {
        ReaderData data = getDoorReader(level, pos, state);
        return data != null && data.ownerUuid() != null && data.ownerUuid().equals(playerUuid);
    }

    /**
     * Prefers the lower half's entry and falls back to the upper one.
     */
    public static ReaderData getDoorReader(ServerLevel level, BlockPos pos, BlockState state) {
        if (!DoorSupport.isDoor(state)) {
            return READERS.get(Key.of(level, pos));
        }

        BlockPos lowerPos = DoorSupport.getLowerHalfPos(state, pos);
        ReaderData data = READERS.get(Key.of(level, lowerPos));
        return data != null ? data : READERS.get(Key.of(level, lowerPos.above()));
    }

    /**
     * Removes the entry at exactly this position, then the neighbours above and below only if they
     * describe the same reader, so an unrelated stacked door keeps its reader.
     */
    public static boolean remove(ServerLevel level, BlockPos pos) {
        Key key = Key.of(level, pos);
        ReaderData data = READERS.remove(key);
        if (data == null) {
            return false;
        }

        PENDING_VISUAL_REFRESH.remove(key);
        removePairedHalf(level, pos.above(), data);
        removePairedHalf(level, pos.below(), data);
        OcularReaderVisuals.remove(level, data.frontDisplayUuid(), data.backDisplayUuid());
        dirty = true;
        DoorAccessSyncService.removePossibleDoorProtection(level, pos);
        return true;
    }

    public static boolean removeDoorOrPosition(ServerLevel level, BlockPos pos, BlockState state) {
        return removeDoorOrPosition(level, pos, state, false);
    }

    /**
     * Data is read before removal so its displays can still be discarded. The non-short-circuit |
     * makes both removes run even when the first succeeds. With dropReader, one reader item pops
     * at the lower half; if neither half had an entry, nothing changes and false is returned.
     */
    public static boolean removeDoorOrPosition(ServerLevel level, BlockPos pos, BlockState state, boolean dropReader) {
        if (!DoorSupport.isDoor(state)) {
            return remove(level, pos);
        }

        BlockPos lowerPos = DoorSupport.getLowerHalfPos(state, pos);
        Key lowerKey = Key.of(level, lowerPos);
        Key upperKey = Key.of(level, lowerPos.above());
        ReaderData data = READERS.get(lowerKey);
        if (data == null) {
            data = READERS.get(upperKey);
        }

        boolean removed = READERS.remove(lowerKey) != null | READERS.remove(upperKey) != null;
        if (removed) {
            PENDING_VISUAL_REFRESH.remove(lowerKey);
            PENDING_VISUAL_REFRESH.remove(upperKey);
            if (data != null) {
                OcularReaderVisuals.remove(level, data.frontDisplayUuid(), data.backDisplayUuid());
            }
            if (dropReader) {
                Block.popResource(level, lowerPos, new ItemStack(ModItems.OCULAR_READER));
            }
            dirty = true;
            DoorAccessSyncService.syncDoorProtection(level, lowerPos);
        }
        return removed;
    }

    /**
     * lowerPos must be the lower half. Discards the current displays and spawns new ones from the
     * door's present state, so they follow its current open state. The new UUIDs go under both
     * keys; non-doors and doors without a reader are left untouched.
     */
    public static void refreshDoorVisuals(ServerLevel level, BlockPos lowerPos) {
        BlockState state = level.getBlockState(lowerPos);
        if (!DoorSupport.isDoor(state)) {
            return;
        }

        Key lowerKey = Key.of(level, lowerPos);
        Key upperKey = Key.of(level, lowerPos.above());
        ReaderData data = READERS.get(lowerKey);
        if (data == null) {
            data = READERS.get(upperKey);
        }
        if (data == null) {
            return;
        }

        OcularReaderVisuals.remove(level, data.frontDisplayUuid(), data.backDisplayUuid());
        OcularReaderVisuals.DisplayPair displays = OcularReaderVisuals.spawn(level, lowerPos, state);
        ReaderData refreshed = data.withDisplays(displays.frontUuid(), displays.backUuid());
        READERS.put(lowerKey, refreshed);
        READERS.put(upperKey, refreshed);
        PENDING_VISUAL_REFRESH.remove(lowerKey);
        PENDING_VISUAL_REFRESH.remove(upperKey);
        dirty = true;
    }

    /**
     * Returns a new set, so callers may iterate it while readers change; each door contributes
     * both of its positions.
     */
    public static Set<BlockPos> snapshotPositions(ServerLevel level) {
        String dimension = level.dimension().identifier().toString();
        Set<BlockPos> positions = new HashSet<>();
        for (Key key : READERS.keySet()) {
            if (key.dimension().equals(dimension)) {
                positions.add(new BlockPos(key.x(), key.y(), key.z()));
            }
        }
        return positions;
    }

    /**
     * Owner defaults to null and ownerName to "". An entry missing a key field throws and stops
     * loading the rest; entries read before it remain, and the file is not overwritten in this run.
     * Every loaded key is queued for a display refresh.
     */
    private static void load(MinecraftServer server) {
        savePath = server.getWorldPath(LevelResource.ROOT).resolve(SAVE_FILE_NAME);
        // The refresh queue is not cleared here; the stop handler empties it.
        READERS.clear();
        dirty = false;
        ticksSinceLastSave = 0;

        if (!Files.exists(savePath)) {
            return;
        }

        try (BufferedReader reader = Files.newBufferedReader(savePath, StandardCharsets.UTF_8)) {
            JsonArray entries = JsonParser.parseReader(reader).getAsJsonArray();
            for (JsonElement element : entries) {
                JsonObject entry = element.getAsJsonObject();
                UUID ownerUuid = entry.has("owner") && !entry.get("owner").isJsonNull()
                        ? UUID.fromString(entry.get("owner").getAsString())
                        : null;
                String ownerName = entry.has("ownerName") && !entry.get("ownerName").isJsonNull()
                        ? entry.get("ownerName").getAsString()
                        : "";
                UUID frontDisplayUuid = readUuid(entry, "frontDisplay");
                UUID backDisplayUuid = readUuid(entry, "backDisplay");
                READERS.put(new Key(
                        entry.get("dimension").getAsString(),
                        entry.get("x").getAsInt(),
                        entry.get("y").getAsInt(),
                        entry.get("z").getAsInt()
                ), new ReaderData(ownerUuid, ownerName, frontDisplayUuid, backDisplayUuid));
            }

            PENDING_VISUAL_REFRESH.addAll(READERS.keySet());
            ReforzarBloques.LOGGER.info("Loaded {} ocular readers.", READERS.size());
        } catch (IOException | RuntimeException exception) {
            // The unreadable file is kept: with no path, save never overwrites it.
            savePath = null;
            ReforzarBloques.LOGGER.error("Could not load ocular reader data.", exception);
        }
    }

    private static UUID readUuid(JsonObject entry, String property) {
        return entry.has(property) && !entry.get(property).isJsonNull()
                ? UUID.fromString(entry.get(property).getAsString())
                : null;
    }

    /**
     * Drops the neighbour's entry only when it carries the same display pair.
     */
    private static void removePairedHalf(ServerLevel level, BlockPos pos, ReaderData data) {
        Key key = Key.of(level, pos);
        ReaderData pairedData = READERS.get(key);
        if (pairedData == null || !sameDisplayPair(data, pairedData)) {
            return;
        }

        READERS.remove(key);
        PENDING_VISUAL_REFRESH.remove(key);
    }

    /**
     * Identity covers entries stored together at install or refresh, and the UUID checks cover
     * separately loaded copies. Entries with no display UUIDs match only by identity.
     */
    private static boolean sameDisplayPair(ReaderData first, ReaderData second) {
        return first == second
                || (first.frontDisplayUuid() != null && first.frontDisplayUuid().equals(second.frontDisplayUuid()))
                || (first.backDisplayUuid() != null && first.backDisplayUuid().equals(second.backDisplayUuid()));
    }

    /**
     * Works on a copy so the queue can shrink during the loop. Keys in unloaded chunks stay queued
     * for a later tick, and keys no longer holding a door leave the queue without touching the
     * entry. The contains check skips an upper key whose lower half was already refreshed: keys at
     * y=64 and y=65 cause one respawn, not two.
     */
    private static void refreshPendingDoorVisuals(MinecraftServer server) {
        if (PENDING_VISUAL_REFRESH.isEmpty()) {
            return;
        }

        Set<Key> pending = new HashSet<>(PENDING_VISUAL_REFRESH);
        for (ServerLevel level : server.getAllLevels()) {
            String dimension = level.dimension().identifier().toString();
            for (Key key : pending) {
                if (!key.dimension().equals(dimension) || !PENDING_VISUAL_REFRESH.contains(key)) {
                    continue;
                }

                BlockPos pos = new BlockPos(key.x(), key.y(), key.z());
                if (!level.hasChunkAt(pos)) {
                    continue;
                }

                BlockState state = level.getBlockState(pos);
                if (!DoorSupport.isDoor(state)) {
                    PENDING_VISUAL_REFRESH.remove(key);
                    continue;
                }

                BlockPos lowerPos = DoorSupport.getLowerHalfPos(state, pos);
                refreshDoorVisuals(level, lowerPos);
            }
        }
    }

    /**
     * Entries are sorted by dimension, then x, y and z, so the file's order is stable between
     * saves. Null owner and display UUIDs are omitted, which load reads back as null. On an
     * IOException dirty stays set for a retry.
     */
    private static void save() {
        if (savePath == null || !dirty) {
            return;
        }

        JsonArray entries = new JsonArray();
        READERS.entrySet().stream()
                .sorted(Comparator.comparing((Map.Entry<Key, ReaderData> entry) -> entry.getKey().dimension())
                        .thenComparingInt(entry -> entry.getKey().x())
                        .thenComparingInt(entry -> entry.getKey().y())
                        .thenComparingInt(entry -> entry.getKey().z()))
                .forEach(entry -> {
                    Key key = entry.getKey();
                    ReaderData data = entry.getValue();
                    JsonObject json = new JsonObject();
                    json.addProperty("dimension", key.dimension());
                    json.addProperty("x", key.x());
                    json.addProperty("y", key.y());
                    json.addProperty("z", key.z());
                    if (data.ownerUuid() != null) {
                        json.addProperty("owner", data.ownerUuid().toString());
                    }
                    json.addProperty("ownerName", data.ownerName());
                    if (data.frontDisplayUuid() != null) {
                        json.addProperty("frontDisplay", data.frontDisplayUuid().toString());
                    }
                    if (data.backDisplayUuid() != null) {
                        json.addProperty("backDisplay", data.backDisplayUuid().toString());
                    }
                    entries.add(json);
                });

        try {
            Files.createDirectories(savePath.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(savePath, StandardCharsets.UTF_8)) {
                GSON.toJson(entries, writer);
            }
            dirty = false;
            ticksSinceLastSave = 0;
        } catch (IOException exception) {
            ReforzarBloques.LOGGER.error("Could not save ocular reader data.", exception);
        }
    }

    /**
     * The dimension is stored as its identifier string, so keys compare by value and serialise
     * directly.
     */
    private record Key(String dimension, int x, int y, int z) {
        private static Key of(ServerLevel level, BlockPos pos) {
            return new Key(level.dimension().identifier().toString(), pos.getX(), pos.getY(), pos.getZ());
        }
    }

    public record ReaderData(UUID ownerUuid, String ownerName, UUID frontDisplayUuid, UUID backDisplayUuid) {
        private ReaderData withDisplays(UUID frontDisplayUuid, UUID backDisplayUuid) {
            return new ReaderData(ownerUuid, ownerName, frontDisplayUuid, backDisplayUuid);
        }
    }
}
