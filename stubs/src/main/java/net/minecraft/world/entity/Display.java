// Stand-in (stubs/) for Minecraft's display entities: an entity that only shows something.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import net.minecraft.util.Brightness;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The setters only store values here; the game keeps them as entity data synced to clients.
 */
public abstract class Display extends Entity {
    private Transformation transformation;
    private BillboardConstraints billboardConstraints;
    private Brightness brightnessOverride;
    private float shadowRadius;
    private float shadowStrength;
    private float width;
    private float height;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public void setBillboardConstraints(BillboardConstraints billboardConstraints) {
        this.billboardConstraints = billboardConstraints;
    }

    public void setBrightnessOverride(Brightness brightnessOverride) {
        this.brightnessOverride = brightnessOverride;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setShadowStrength(float shadowStrength) {
        this.shadowStrength = shadowStrength;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public enum BillboardConstraints {
        FIXED
    }

    public static class ItemDisplay extends Display {
        private ItemStack itemStack = ItemStack.EMPTY;
        private ItemDisplayContext itemTransform;

        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public void setItemStack(ItemStack itemStack) {
            this.itemStack = itemStack;
        }

        public void setItemTransform(ItemDisplayContext itemTransform) {
            this.itemTransform = itemTransform;
        }

        @Override
        public String toString() {
            return super.toString() + " showing " + itemStack.getItem();
        }
    }
}
