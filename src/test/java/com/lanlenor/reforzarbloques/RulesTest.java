/*
 * Each test pins down one rule or error path, either through the host's text actions or by calling
 * the mod's classes directly. It covers what ReinforcementRules accepts, what creative players
 * spend, how a door half owned by another player is handled, saved entries without an owner, the
 * scan lock, the drop from a broken reader door, and both sync payloads passing through their
 * codecs.
 */
package com.lanlenor.reforzarbloques;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.DoorBlock;

import org.junit.jupiter.api.Test;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
class RulesTest extends HostTest {
    /**
     * Places the block with a setblock action and then asks ReinforcementRules directly, using the
     * state read back from the server, so states with properties are tested as they were placed.
     */
    boolean canReinforce(String block) {
        run("setblock 0 64 0 " + block);
        ServerLevel level = host.server.overworld();
        return ReinforcementRules.canReinforce(level, new BlockPos(0, 64, 0), level.getBlockState(new BlockPos(0, 64, 0)));
    }

    @Test
    void rulesRefuseAllButSolidBreakableCubesAndDoors() {
        // glass is listed in the test data pack's reforzarbloques:non_reinforceable tag.
        for (String refused : List.of("air", "water", "oak_slab[waterlogged=true]", "glass", "chest", "sand", "oak_slab",
                "iron_ore", "iron_block", "bedrock")) {
            // The block string serves as the failure message, naming the block that was let
            // through.
            assertFalse(canReinforce(refused), refused);
        }
        // The iron door passes even though it is not a full cube, so doors are accepted apart from
        // the cube rule.
        for (String accepted : List.of("stone", "oak_planks", "iron_door")) {
            assertTrue(canReinforce(accepted), accepted);
        }
    }

    @Test
    void creativePlayersSpendNoDurabilityAndNoReader() {
        // alice plays in creative: the spatula stays at 0/250 and her only reader stays in hand,
        // yet the reader is installed.
        run("setblock 0 64 0 stone", "setblock 2 64 0 oak_door", "join alice 2.5 64 3.5 creative",
                "give alice reforzarbloques:spatula", "use alice 0 64 0", "give alice reforzarbloques:ocular_reader", "use alice 2 64 0");
        assertShown("alice holds reforzarbloques:spatula x1 (damage 0/250)", "alice holds reforzarbloques:ocular_reader x1",
                "[alice] Ocular reader installed.");
    }

    @Test
    void aDoorHeldByAnotherIsLeftAloneSilently() {
        run("setblock 2 64 0 oak_door", "join alice 2.5 64 3.5", "join bob 1.5 64 3.5", "give bob reforzarbloques:spatula",
                "use bob 2 64 0", "give alice reforzarbloques:spatula", "use alice 2 65 0");
        // After the echo of her use on bob's door, only the unchanged spatula line follows: no
        // message, sound or charge. subList starts at the echo because the same run printed
        // earlier lines.
        assertEquals(List.of("> use alice 2 65 0", "alice holds reforzarbloques:spatula x1 (damage 0/250)"),
                host.shown.subList(host.shown.indexOf("> use alice 2 65 0"), host.shown.size()));
        // The chisel, unlike the spatula, does tell alice that she is not the owner.
        run("give alice reforzarbloques:chisel", "use alice 2 64 0");
        assertShown("[alice] Only the owner can remove this reinforcement.");
    }

    @Test
    void aSavedBlockWithoutOwnerMayBeClearedByAnyone() throws Exception {
        // The entry has no ownerName, so after the restart loads it, bob, who is not its owner,
        // may still chisel it.
        Files.writeString(world.resolve("reforzarbloques_reinforced_blocks.json"),
                "[{\"dimension\": \"minecraft:overworld\", \"x\": 0, \"y\": 64, \"z\": 0}]");
        run("setblock 0 64 0 stone", "restart", "join bob 1.5 64 3.5", "give bob reforzarbloques:chisel", "use bob 0 64 0");
        assertShown("[bob] Reinforcement removed.");
    }

    @Test
    void scanLocksUntilTheOwnerLooksAway() {
        // The point lies in both the closed and the open panel, so the gaze stays on the door.
        run("setblock 2 64 0 oak_door", "join carol 1.5 64 3.5", "give carol reforzarbloques:ocular_reader", "use carol 2 64 0",
                "look carol 2.1 65.5 0.9", "tick 20");
        // Twenty ticks of gaze from the reader's owner open the door.
        assertTrue(block(2, 64, 0).getValue(DoorBlock.OPEN));
        // Holding the same gaze for 40 more ticks shows the look line but gives no new scan, and
        // the door stays open.
        run("look carol 2.1 65.5 0.9", "tick 40");
        assertShown("carol looks at 2 65 0");
        assertFalse(host.shown.contains("[carol] Scan complete."));
        assertTrue(block(2, 64, 0).getValue(DoorBlock.OPEN));
        // Looking away for one tick lifts the lock, so the next 20 ticks of gaze scan again and
        // close the door.
        run("look carol 1.5 70 3.5", "tick 1", "look carol 2.1 65.5 0.9", "tick 20");
        assertFalse(block(2, 64, 0).getValue(DoorBlock.OPEN));
    }

    @Test
    void aBrokenReaderDoorDropsOneReaderAndLeavesNothingBehind() {
        run("setblock 2 64 0 oak_door", "join alice 2.5 64 3.5", "join bob 1.5 64 3.5", "give alice reforzarbloques:ocular_reader",
                "use alice 2 64 0", "break alice 2 65 0");
        List<ItemEntity> drops = host.server.overworld().getAllEntities().stream()
                .filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
        // Exactly one reader item drops, and the displays and the stored reader are gone as well.
        assertEquals(1, drops.size());
        assertEquals("reforzarbloques:ocular_reader x1", drops.get(0).getItem().toString());
        assertEquals(List.of(), displays());
        assertFalse(OcularReaderStore.hasDoorReader(host.server.overworld(), new BlockPos(2, 65, 0), block(2, 65, 0)));
        // A new door in the same place has no reader left, so bob opens it freely.
        run("setblock 2 64 0 oak_door", "use bob 2 65 0");
        assertTrue(block(2, 64, 0).getValue(DoorBlock.OPEN));
    }

    @Test
    void bothPayloadsSurviveTheirCodecs() {
        List<BlockPos> positions = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            // Coordinates run from x -30000000 and z 29999999, near the world border, with y from
            // -64 upward, so 200 extreme positions pass through each codec.
            positions.add(new BlockPos(-30000000 + i, -64 + i, 29999999 - i));
        }
        Identifier nether = Identifier.withDefaultNamespace("the_nether");
        // The two flags are swapped between the two payloads, so each flag is checked with both
        // values.
        ReinforcedBlockSyncPayload reinforced = new ReinforcedBlockSyncPayload(nether, true, false, positions);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ReinforcedBlockSyncPayload.CODEC.encode(buffer, reinforced);
        // Decoding from a fresh buffer built on the encoded bytes must give an equal payload.
        assertEquals(reinforced, ReinforcedBlockSyncPayload.CODEC.decode(new RegistryFriendlyByteBuf(buffer.toByteArray())));
        DoorAccessSyncPayload door = new DoorAccessSyncPayload(nether, false, true, positions);
        buffer = new RegistryFriendlyByteBuf();
        DoorAccessSyncPayload.CODEC.encode(buffer, door);
        assertEquals(door, DoorAccessSyncPayload.CODEC.decode(new RegistryFriendlyByteBuf(buffer.toByteArray())));
    }
}
