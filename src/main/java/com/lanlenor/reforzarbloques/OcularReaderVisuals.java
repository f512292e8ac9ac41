/*
 * Spawns and discards the two item-display entities that show a reader on both faces of a door's
 * upper half. spawn reads the upper half's shape bounds and the panel normal from DoorSupport,
 * places one display just off each face, and returns their UUIDs for OcularReaderStore to keep.
 * remove later finds them by UUID and discards only entities that carry this mod's tag.
 */
package com.lanlenor.reforzarbloques;

import com.mojang.math.Transformation;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class OcularReaderVisuals {
    /**
     * Added to every spawned display; removeOne checks it so that a UUID pointing at any other
     * entity is never discarded.
     */
    private static final String DISPLAY_TAG = ReforzarBloques.MOD_ID + "_ocular_reader";
    private static final Identifier ITEM_DISPLAY_ID = Identifier.withDefaultNamespace("item_display");
    private static final float DISPLAY_SCALE = 0.42F;
    private static final double DISPLAY_SURFACE_OFFSET = 0.018D;
    private static final double DISPLAY_Y_OFFSET = 0.52D;

    private OcularReaderVisuals() {
    }

    /**
     * Uses the upper half's current shape, so an open door's box decides where its faces are.
     * Either UUID is null when the item_display type cannot be found.
     */
    public static DisplayPair spawn(ServerLevel level, BlockPos lowerPos, BlockState state) {
        BlockPos upperPos = lowerPos.above();
        BlockState upperState = level.getBlockState(upperPos);
        AABB bounds = upperState.getShape(level, upperPos).bounds();
        Direction front = DoorSupport.getDoorPanelNormal(state);
        Display.ItemDisplay frontDisplay = spawnOne(level, placement(upperPos, bounds, front));
        Display.ItemDisplay backDisplay = spawnOne(level, placement(upperPos, bounds, front.getOpposite()));
        return new DisplayPair(
                frontDisplay == null ? null : frontDisplay.getUUID(),
                backDisplay == null ? null : backDisplay.getUUID());
    }

    public static void remove(ServerLevel level, UUID frontDisplayUuid, UUID backDisplayUuid) {
        removeOne(level, frontDisplayUuid);
        removeOne(level, backDisplayUuid);
    }

    /**
     * Builds a fixed, full-bright, shadowless, gravity-free, invulnerable display scaled to 0.42
     * and turned to face the normal. Returns null without spawning if the entity type is
     * unavailable.
     */
    private static Display.ItemDisplay spawnOne(ServerLevel level, Placement placement) {
        EntityType<Display.ItemDisplay> type = itemDisplayType();
        if (type == null) {
            return null;
        }

        Display.ItemDisplay display = new Display.ItemDisplay(type, level);
        display.setItemStack(new ItemStack(ModItems.OCULAR_READER));
        display.setItemTransform(ItemDisplayContext.FIXED);
        display.setTransformation(new Transformation(
                new Vector3f(0.0F, 0.0F, 0.0F),
                new Quaternionf(),
                new Vector3f(DISPLAY_SCALE, DISPLAY_SCALE, DISPLAY_SCALE),
                new Quaternionf()));
        display.setBillboardConstraints(Display.BillboardConstraints.FIXED);
        display.setBrightnessOverride(Brightness.FULL_BRIGHT);
        display.setShadowRadius(0.0F);
        display.setShadowStrength(0.0F);
        display.setWidth(0.25F);
        display.setHeight(0.25F);
        display.setNoGravity(true);
        display.setInvulnerable(true);
        display.setSilent(true);
        display.addTag(DISPLAY_TAG);
        display.setPos(placement.x(), placement.y(), placement.z());
        display.setYRot(placement.normal().toYRot());
        display.setXRot(0.0F);
        level.addFreshEntity(display);
        return display;
    }

    /**
     * Centres x and z within the bounds, then moves the coordinate on the normal's axis onto that
     * face plus 0.018 outward. For example, with upperPos x=10 and bounds minX 0 to maxX 0.1875,
     * EAST gives x = 10 + 0.1875 + 0.018 = 10.2055 and WEST gives 10 + 0 - 0.018 = 9.982. y is
     * always 0.52 above the upper half's base.
     */
    private static Placement placement(BlockPos upperPos, AABB bounds, Direction normal) {
        double x = upperPos.getX() + (bounds.minX + bounds.maxX) * 0.5D;
        double y = upperPos.getY() + DISPLAY_Y_OFFSET;
        double z = upperPos.getZ() + (bounds.minZ + bounds.maxZ) * 0.5D;

        if (normal.getAxis() == Direction.Axis.X) {
            x = upperPos.getX() + (normal.getStepX() > 0 ? bounds.maxX : bounds.minX)
                    + normal.getStepX() * DISPLAY_SURFACE_OFFSET;
        } else if (normal.getAxis() == Direction.Axis.Z) {
            z = upperPos.getZ() + (normal.getStepZ() > 0 ? bounds.maxZ : bounds.minZ)
                    + normal.getStepZ() * DISPLAY_SURFACE_OFFSET;
        }

        return new Placement(x, y, z, normal);
    }

    /**
     * Null UUIDs are skipped; the lookup searches every dimension, and a missing entity is
     * ignored.
     */
    private static void removeOne(ServerLevel level, UUID displayUuid) {
        if (displayUuid == null) {
            return;
        }

        Entity entity = level.getEntityInAnyDimension(displayUuid);
        if (entity != null && entity.entityTags().contains(DISPLAY_TAG)) {
            entity.discard();
        }
    }

    /**
     * Looks the type up by identifier and yields null when it is absent, which makes spawnOne skip
     * that display.
     */
    @SuppressWarnings("unchecked")
    private static EntityType<Display.ItemDisplay> itemDisplayType() {
        return (EntityType<Display.ItemDisplay>) BuiltInRegistries.ENTITY_TYPE.get(ITEM_DISPLAY_ID)
                .map(reference -> reference.value())
                .orElse(null);
    }

    public record DisplayPair(UUID frontUuid, UUID backUuid) {
    }

    private record Placement(double x, double y, double z, Direction normal) {
    }
}
