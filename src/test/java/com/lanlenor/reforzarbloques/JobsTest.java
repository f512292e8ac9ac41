/*
 * Each test plays one scenario through the host's text actions (join, setblock, give, use, attack,
 * break, power, look, tick, restart) and then checks the lines in host.shown, block states, the
 * server or client stores, or the item displays. Because run clears host.shown first, each
 * assertShown sees only the lines of the latest run call. The helpers share the coordinates used
 * by the later checks: stone at STONE reinforced by alice, and an oak door at x 2 carrying her
 * reader. installReader relies on alice having joined already, either through reinforceStone or
 * through an explicit join.
 */
package com.lanlenor.reforzarbloques;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;

import org.junit.jupiter.api.Test;

/**
 * One test a job of the plan, each through the start's actions.
 */
class JobsTest extends HostTest {
    /**
     * This is the same spot as the 0 64 0 in the command strings, so the store lookups and the
     * text actions name one block.
     */
    static final BlockPos STONE = new BlockPos(0, 64, 0);

    /**
     * Joins alice herself and reinforces the stone with a fresh spatula; this first use costs one
     * durability point.
     */
    void reinforceStone() {
        run("join alice 2.5 64 3.5", "setblock 0 64 0 stone", "give alice reforzarbloques:spatula", "use alice 0 64 0");
    }

    /**
     * Gives two readers so that one is left after the install; the door's upper half at 2 65 0 is
     * used by later checks, so setblock must build both halves.
     */
    void installReader() {
        run("setblock 2 64 0 oak_door", "give alice reforzarbloques:ocular_reader 2", "use alice 2 64 0");
    }

    @Test
    void loadRegistersTheItemsThatCanBeGiven() {
        run("join alice 0.5 64 3.5", "give alice reforzarbloques:spatula", "give alice reforzarbloques:chisel",
                "give alice reforzarbloques:ocular_reader 5");
        // The 250 is the durability set in ModItems; the reader has no durability, so its line
        // shows only the count.
        assertShown("alice holds reforzarbloques:spatula x1 (damage 0/250)", "alice holds reforzarbloques:chisel x1 (damage 0/250)",
                "alice holds reforzarbloques:ocular_reader x5");
    }

    @Test
    void spatulaReinforcesAndChargesOnlyTheFirstTime() {
        reinforceStone();
        assertShown("sound minecraft:block.anvil.use at 0 64 0", "[alice] Block reinforced.");
        run("use alice 0 64 0");
        // Comparing the whole list rather than using assertShown proves the second use adds no
        // sound, message or charge: only the echo and the unchanged 1/250.
        assertEquals(List.of("> use alice 0 64 0", "alice holds reforzarbloques:spatula x1 (damage 1/250)"), host.shown);
        assertTrue(ReinforcedBlockStore.isReinforced(host.server.overworld(), STONE));
    }

    @Test
    void reinforcedBlockWithstandsHitsAndBreaksButNotSpectators() {
        reinforceStone();
        // With the vanilla option the refusals come from the server, whereas a join without it, as
        // in the client test, sees the client refuse.
        run("join bob 1.5 64 3.5 vanilla", "attack bob 0 64 0", "break bob 0 64 0");
        assertShown("hit refused by the server", "break refused");
        // A spectator's hit lands, yet the stone still stands afterwards, as the last check shows.
        run("join eve 1.5 64 3.5 spectator vanilla", "attack eve 0 64 0");
        assertShown("hit lands");
        assertEquals(Blocks.STONE, block(0, 64, 0).getBlock());
    }

    @Test
    void chiselRemovesOnlyTheOwnersReinforcement() {
        reinforceStone();
        // bob is not the owner, so he is refused and his chisel stays at damage 0.
        run("join bob 1.5 64 3.5", "give bob reforzarbloques:chisel", "use bob 0 64 0");
        assertShown("[bob] Only the owner can remove this reinforcement.", "bob holds reforzarbloques:chisel x1 (damage 0/250)");
        run("give alice reforzarbloques:chisel", "use alice 0 64 0");
        assertShown("sound minecraft:block.grindstone.use at 0 64 0", "[alice] Reinforcement removed.",
                "alice holds reforzarbloques:chisel x1 (damage 1/250)");
        // After removal, a further chisel use reports that the block is not reinforced.
        run("use alice 0 64 0");
        assertShown("[alice] This block is not reinforced.");
        assertFalse(ReinforcedBlockStore.isReinforced(host.server.overworld(), STONE));
    }

    @Test
    void doorsAreReinforcedAsPairsAndOnlyWhenComplete() {
        // The door at x 2 is complete, so the use on its upper half reinforces both halves. The
        // lone upper half at x 4 is refused, which is why the spatula ends at damage 1 and not 2.
        run("setblock 2 64 0 oak_door", "setblock 4 65 0 oak_door[half=upper]", "join alice 0.5 64 3.5",
                "give alice reforzarbloques:spatula", "use alice 2 65 0", "use alice 4 65 0");
        assertShown("[alice] Block reinforced.", "[alice] This block cannot be reinforced.",
                "alice holds reforzarbloques:spatula x1 (damage 1/250)");
        assertTrue(ReinforcedBlockStore.isReinforced(host.server.overworld(), new BlockPos(2, 64, 0)));
        assertTrue(ReinforcedBlockStore.isReinforced(host.server.overworld(), new BlockPos(2, 65, 0)));
        // bob joins without vanilla, so his click on the reinforced door is refused by the client.
        run("join bob 1.5 64 3.5", "use bob 2 64 0");
        assertShown("use refused by the client");
        // alice chisels only the lower half, yet bob's click on the upper half opens the door and
        // the upper half is no longer reinforced, so removal also works on the pair.
        run("give alice reforzarbloques:chisel", "use alice 2 64 0", "use bob 2 65 0");
        assertShown("[alice] Reinforcement removed.");
        assertTrue(block(2, 64, 0).getValue(DoorBlock.OPEN));
        assertFalse(ReinforcedBlockStore.isReinforced(host.server.overworld(), new BlockPos(2, 65, 0)));
    }

    @Test
    void ocularReaderInstallsOnceOnCompleteDoorsOnly() {
        run("join alice 2.5 64 3.5");
        installReader();
        assertShown("[alice] Ocular reader installed.", "alice holds reforzarbloques:ocular_reader x1");
        // A single install adds two item displays.
        assertEquals(2, displays().size());
        // A use on the upper half finds the reader installed through the lower half, and the held
        // count stays at one.
        run("use alice 2 65 0");
        assertShown("[alice] This door already has an ocular reader.", "alice holds reforzarbloques:ocular_reader x1");
        // A lone upper half is not a complete door, so nothing is added and the display count
        // stays at two.
        run("setblock 4 65 0 oak_door[half=upper]", "use alice 4 65 0");
        assertShown("[alice] An ocular reader can only be installed on a complete door.");
        assertEquals(2, displays().size());
    }

    @Test
    void guardedDoorsRefuseClicksAndOrdinaryDoorsOpen() {
        // Door 2 gets alice's reader, door 4 only her spatula reinforcement, and door 6 nothing at
        // all.
        run("setblock 2 64 0 oak_door", "setblock 4 64 0 oak_door", "setblock 6 64 0 oak_door",
                "join alice 0.5 64 3.5 vanilla", "join bob 1.5 64 3.5 vanilla", "give alice reforzarbloques:spatula",
                "use alice 4 64 0", "give alice reforzarbloques:ocular_reader", "use alice 2 64 0");
        // Even the owner's click on the reader door is refused with a hint to scan; bob is refused
        // at both guarded doors, with a different message for each.
        run("use alice 2 65 0", "use bob 2 64 0", "use bob 4 65 0");
        assertShown("[alice] Look at the top half of the door to scan your eye.", "[bob] The ocular reader does not recognise you.",
                "[bob] This reinforced door needs an ocular reader to open.");
        assertFalse(block(2, 64, 0).getValue(DoorBlock.OPEN) || block(4, 64, 0).getValue(DoorBlock.OPEN));
        // Door 6 is unguarded: bob opens it from the lower half and closes it from the upper, so
        // both halves share one OPEN value.
        run("use bob 6 64 0");
        assertTrue(block(6, 65, 0).getValue(DoorBlock.OPEN));
        run("use bob 6 65 0");
        assertFalse(block(6, 64, 0).getValue(DoorBlock.OPEN));
    }

    @Test
    void ownersGazeOpensTheReaderDoorAndMovesTheDisplays() {
        run("join alice 2.5 64 3.5");
        installReader();
        // mallory gazes at the upper panel for 40 ticks and the door stays shut, because her gaze
        // does not count.
        run("join mallory 2.5 64 3.5", "look mallory 2.5 65.5 0.9", "tick 40");
        assertFalse(block(2, 64, 0).getValue(DoorBlock.OPEN));
        // After 19 ticks of alice's gaze the door is still shut, and the 20th tick opens both
        // halves, so a scan takes 20 ticks.
        run("look alice 2.5 65.5 0.9", "tick 19");
        assertFalse(block(2, 64, 0).getValue(DoorBlock.OPEN));
        run("tick 1");
        assertTrue(block(2, 64, 0).getValue(DoorBlock.OPEN) && block(2, 65, 0).getValue(DoorBlock.OPEN));
        assertShown("sound minecraft:block.wooden_door.open at 2 64 0", "[alice] Scan complete.");
        assertEquals(2, displays().size());
        // After opening, the count is still two and each display must sit at z 0.5.
        displays().forEach(display -> assertEquals(0.5, display.getZ(), 1e-9));
    }

    @Test
    void redstoneOpensOnlyUnguardedDoors() {
        // The power reaches the upper half at door 2 and the lower half at doors 4 and 6, so the
        // guard is tested from both halves.
        run("setblock 2 64 0 oak_door", "setblock 4 64 0 oak_door", "setblock 6 64 0 oak_door", "join alice 2.5 64 3.5",
                "give alice reforzarbloques:spatula", "use alice 4 64 0", "give alice reforzarbloques:ocular_reader",
                "use alice 2 64 0", "power 2 65 0 on", "power 4 64 0 on", "power 6 64 0 on");
        // x takes only 2 and 4, the two guarded doors; neither of their halves may open.
        for (int x = 2; x <= 4; x += 2) {
            assertFalse(block(x, 64, 0).getValue(DoorBlock.OPEN) || block(x, 65, 0).getValue(DoorBlock.OPEN));
        }
        assertTrue(block(6, 64, 0).getValue(DoorBlock.OPEN) && block(6, 65, 0).getValue(DoorBlock.OPEN));
    }

    @Test
    void storesAreSavedAfterHundredTicksAndOnStopThenLoaded() throws Exception {
        reinforceStone();
        installReader();
        List<UUID> before = displays().stream().map(Entity::getUUID).toList();
        // No file exists after 99 ticks and the 100th tick writes it, so the save runs on the
        // hundredth tick.
        run("tick 99");
        assertFalse(Files.exists(world.resolve("reforzarbloques_reinforced_blocks.json")));
        run("tick 1");
        // The saved entries keep the owner's name, and the reader entry is stored at the upper
        // half's y of 65.
        assertTrue(Files.readString(world.resolve("reforzarbloques_reinforced_blocks.json")).contains("\"ownerName\": \"alice\""));
        assertTrue(Files.readString(world.resolve("reforzarbloques_ocular_readers.json")).contains("\"y\": 65"));
        // Door 2 is reinforced after the last timed save; since it survives the restart, stopping
        // the server must save as well.
        run("give alice reforzarbloques:spatula", "use alice 2 64 0", "restart", "tick 1");
        assertTrue(ReinforcedBlockStore.isReinforced(host.server.overworld(), new BlockPos(2, 65, 0)));
        assertTrue(OcularReaderStore.hasReader(host.server.overworld(), new BlockPos(2, 64, 0)));
        assertEquals(2, displays().size());
        // The two displays after the restart are new entities, none carrying a UUID from before
        // it.
        displays().forEach(display -> assertFalse(before.contains(display.getUUID())));
        // A second run on the same world folder finds the blocks and the mod's stores as they were left.
        host.stop();
        host = new Main(world);
        // eve is not the owner, so her break is refused and the reader does not recognise her.
        run("join eve 3.5 64 3.5 vanilla", "break eve 0 64 0", "use eve 2 64 0", "tick 1");
        assertShown("break refused", "[eve] The ocular reader does not recognise you.");
        assertEquals(Blocks.STONE, block(0, 64, 0).getBlock());
        assertEquals(2, displays().size());
    }

    @Test
    void clientGetsSnapshotsAndChangesAndForgetsThemOnDisconnect() {
        reinforceStone();
        installReader();
        // After the restart, bob joins with the mod and receives the stores' snapshot, so his
        // client refuses both the hit and the click on the reader door.
        run("restart",
                "join bob 1.5 64 3.5", "attack bob 0 64 0", "use bob 2 65 0");
        // Exactly two client refusals: one for the hit and one for the door.
        assertEquals(2, host.shown.stream().filter(line -> line.endsWith("refused by the client")).count());
        // Chiselling the stone sends a change, and bob's next hit lands.
        run("give alice reforzarbloques:chisel", "use alice 0 64 0", "attack bob 0 64 0");
        assertShown("hit lands");
        // Reinforcing door 2 sends a change that the client stores hold, as the next two checks
        // read.
        run("give alice reforzarbloques:spatula", "use alice 2 64 0");
        ClientLevel clientLevel = new ClientLevel(host.server.overworld());
        assertTrue(ClientReinforcedBlockStore.isReinforced(clientLevel, new BlockPos(2, 65, 0)));
        assertTrue(ClientDoorAccessStore.shouldBlockDoorClick(clientLevel, new BlockPos(2, 64, 0), block(2, 64, 0)));
        // Stopping the host clears both client stores, so the same checks then return false.
        host.stop();
        assertFalse(ClientDoorAccessStore.shouldBlockDoorClick(clientLevel, new BlockPos(2, 64, 0), block(2, 64, 0)));
        assertFalse(ClientReinforcedBlockStore.isReinforced(clientLevel, new BlockPos(2, 65, 0)));
    }
}
