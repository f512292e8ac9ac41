// Stand-in (stubs/) for Minecraft's ItemEntity: a dropped stack.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    /**
     * Takes no position, unlike the game's; it starts at zero.
     */
    public ItemEntity(Level level, ItemStack stack) {
        super(EntityType.ITEM, level);
        this.stack = stack;
    }

    public ItemStack getItem() {
        return stack;
    }

    @Override
    public String toString() {
        return super.toString() + " holding " + stack;
    }
}
