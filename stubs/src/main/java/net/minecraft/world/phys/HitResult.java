// Stand-in (stubs/) for Minecraft's HitResult: what a look ray reached.
package net.minecraft.world.phys;

public abstract class HitResult {
    public abstract Type getType();

    public enum Type {
        MISS, BLOCK
    }
}
