// Stand-in (stubs/) for Minecraft's BuiltInRegistries: blocks, items and entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    static {
        // The vanilla entries are registered as the game's bootstrap does, before any lookup.
        Blocks.bootstrap();
        EntityType.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
