// Stand-in (stubs/) for Minecraft's ServerLevel: the server's copy of a dimension, with its entities,
// redstone signals, sounds and game events, each reported to the host.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Set<BlockPos> signals = new HashSet<>();
    private final Random random = new Random();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, new HashMap<>());
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The blocks the clients see: the same map, read only through a client level. */
    public Map<BlockPos, BlockState> blockView() {
        return blocks;
    }

    public Random getRandom() {
        return random;
    }

    public boolean hasChunkAt(BlockPos pos) {
        // Always true here; the game says true only where the chunk is loaded.
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getUUID(), entity);
        report("+ " + entity);
        // Always true, replacing any entity with the same UUID, where the game refuses a UUID
        // already in the level.
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity.getUUID()) != null) {
            report("- " + entity);
        }
    }

    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public Entity getEntityInAnyDimension(UUID uuid) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(uuid);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource soundSource, float volume, float pitch) {
        report("sound " + sound.location() + " at " + pos);
    }

    public void gameEvent(Entity source, GameEvent event, BlockPos pos) {
        report("game event " + event.name() + " at " + pos);
    }

    /** Redstone on or off at a block: the block there is told, as its neighbours' signal changed. */
    public void setSignal(BlockPos pos, boolean on) {
        if (on ? signals.add(pos) : signals.remove(pos)) {
            getBlockState(pos).getBlock().neighborChanged(getBlockState(pos), this, pos);
        }
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        // Only a signal set at this very position counts, where the game reads the power its
        // neighbours give.
        return signals.contains(pos);
    }

    @Override
    protected void report(String line) {
        server.show(line);
    }
}
