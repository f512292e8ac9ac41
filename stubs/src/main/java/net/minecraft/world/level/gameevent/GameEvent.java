// Stand-in (stubs/) for Minecraft's GameEvent: the events the mod emits.
package net.minecraft.world.level.gameevent;

public record GameEvent(String name) {
    public static final GameEvent BLOCK_OPEN = new GameEvent("block_open");
    public static final GameEvent BLOCK_CLOSE = new GameEvent("block_close");
}
