// Stand-in (stubs/) for Minecraft's SoundEvents: the sounds the mod and the doors play.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Only these few sounds exist here, unlike the game's full set.
 */
public final class SoundEvents {
    public static final SoundEvent ANVIL_USE = of("block.anvil.use");
    public static final SoundEvent GRINDSTONE_USE = of("block.grindstone.use");
    public static final SoundEvent STONE_BUTTON_CLICK_ON = of("block.stone_button.click_on");
    public static final SoundEvent WOODEN_DOOR_OPEN = of("block.wooden_door.open");
    public static final SoundEvent WOODEN_DOOR_CLOSE = of("block.wooden_door.close");
    public static final SoundEvent IRON_DOOR_OPEN = of("block.iron_door.open");
    public static final SoundEvent IRON_DOOR_CLOSE = of("block.iron_door.close");

    private SoundEvents() {
    }

    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}
