// Stand-in (stubs/) for Minecraft's Entity: a UUID, a level, a position, a rotation and tags.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private final UUID uuid;
    private final Set<String> tags = new HashSet<>();
    protected Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;

    public Entity(EntityType<?> type, Level level) {
        this(type, level, UUID.randomUUID());
    }

    protected Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public Set<String> entityTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    /**
     * Only leaves the server level's map here; the game marks the entity removed with a reason.
     */
    public void discard() {
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.removeEntity(this);
        }
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s at %.3f %.3f %.3f yaw %.0f", type.name(), x, y, z, yRot);
    }
}
