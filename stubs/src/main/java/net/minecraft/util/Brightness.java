// Stand-in (stubs/) for Minecraft's Brightness: block and sky light.
package net.minecraft.util;

public record Brightness(int block, int sky) {
    public static final Brightness FULL_BRIGHT = new Brightness(15, 15);
}
