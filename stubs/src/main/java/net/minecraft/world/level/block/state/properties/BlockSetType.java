// Stand-in (stubs/) for Minecraft's BlockSetType: whether a hand opens the door, and its sounds.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public record BlockSetType(String name, boolean canOpenByHand, SoundEvent doorOpen, SoundEvent doorClose) {
    public static final BlockSetType OAK = new BlockSetType("oak", true, SoundEvents.WOODEN_DOOR_OPEN, SoundEvents.WOODEN_DOOR_CLOSE);
    public static final BlockSetType IRON = new BlockSetType("iron", false, SoundEvents.IRON_DOOR_OPEN, SoundEvents.IRON_DOOR_CLOSE);
}
