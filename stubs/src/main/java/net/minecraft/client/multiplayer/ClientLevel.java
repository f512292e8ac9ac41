// Stand-in (stubs/) for Minecraft's ClientLevel: the client's view of a dimension. It shows the
// server's blocks and is not a ServerLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel shown) {
        super(shown.dimension(), shown.blockView());
    }
}
