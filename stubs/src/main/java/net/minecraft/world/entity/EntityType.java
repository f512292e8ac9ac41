// Stand-in (stubs/) for Minecraft's EntityType, registered under minecraft:<name>.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Only two entity types exist here, unlike the game's many.
 */
public record EntityType<T extends Entity>(String name) {
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY = register("item_display");
    public static final EntityType<ItemEntity> ITEM = register("item");

    public static void bootstrap() {
    }

    private static <T extends Entity> EntityType<T> register(String name) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name), new EntityType<>(name));
    }
}
