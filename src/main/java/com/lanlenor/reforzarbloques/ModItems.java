package com.lanlenor.reforzarbloques;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/**
 * The mod's items: the spatula reinforces, the chisel removes reinforcement, and the ocular reader
 * is installed on doors.
 */
public final class ModItems {
    public static final Item SPATULA = register("spatula", new Item.Properties().durability(250));
    public static final Item CHISEL = register("chisel", new Item.Properties().durability(250));
    public static final Item OCULAR_READER = register("ocular_reader", new Item.Properties());

    private ModItems() {
    }

    /**
     * Called from the entry point so the items are registered while registries are still open.
     */
    public static void initialize() {
        ReforzarBloques.LOGGER.info("Registered items for {}.", ReforzarBloques.MOD_ID);
    }

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(ReforzarBloques.MOD_ID, name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }
}
