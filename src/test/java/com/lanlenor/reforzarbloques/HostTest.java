package com.lanlenor.reforzarbloques;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the mod as the start command does: the stand-in host loads it, runs a server on a fresh
 * world folder and takes actions line by line.
 */
abstract class HostTest {
    @TempDir
    Path world;
    Main host;

    @BeforeEach
    void startHost() {
        host = new Main(world);
    }

    @AfterEach
    void stopHost() {
        host.stop();
    }

    void run(String... lines) {
        host.shown.clear();
        for (String line : lines) {
            host.run(line);
        }
    }

    void assertShown(String... lines) {
        for (String line : lines) {
            assertTrue(host.shown.contains(line), () -> "missing \"" + line + "\" in " + host.shown);
        }
    }

    BlockState block(int x, int y, int z) {
        return host.server.overworld().getBlockState(new BlockPos(x, y, z));
    }

    List<Entity> displays() {
        return host.server.overworld().getAllEntities().stream().filter(Display.ItemDisplay.class::isInstance).toList();
    }
}
