// Stand-in (stubs/) for Minecraft's Item: its id, stack size and durability.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public class Item {
    private final ResourceKey<Item> id;
    private final int maxDamage;
    private final int maxStackSize;

    public Item(Properties properties) {
        // A missing id is accepted here, where the game throws when none is set.
        this.id = properties.id;
        this.maxDamage = properties.maxDamage;
        this.maxStackSize = properties.maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public String toString() {
        return id.identifier().toString();
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private int maxDamage;
        private int maxStackSize = 64;

        /** A damageable item does not stack. */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
