// Stand-in (stubs/) for Minecraft's InteractionResult: SUCCESS and FAIL end an interaction, PASS lets the game go on.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, FAIL, PASS
}
