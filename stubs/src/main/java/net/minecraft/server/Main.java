// Stand-in (stubs/) for the dedicated server's start: loads the mods through the stand-in loader,
// runs a server on the world folder given as argument, with one client in the same process, and
// reads player actions from standard input, one a line, printing what the game would show.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import net.fabricmc.loader.impl.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Minecraft's Main parses launch options and starts a dedicated server. This one instead holds the
 * server, one in-process client and the players by name, and feeds each input line to run, which
 * checks it against USAGE. run then passes it to act, which calls the level, players, client or
 * server directly. show both prints each result and keeps it in shown.
 */
public final class Main {
    private static final Map<String, String> USAGE = Map.of(
            "setblock", "setblock X Y Z BLOCK[PROPERTY=VALUE,...]",
            "join", "join NAME X Y Z [survival|creative|spectator] [vanilla]",
            "give", "give NAME ITEM [COUNT]",
            "use", "use NAME X Y Z",
            "attack", "attack NAME X Y Z",
            "break", "break NAME X Y Z",
            "look", "look NAME X Y Z",
            "tick", "tick N",
            "power", "power X Y Z on|off",
            "restart", "restart");

    public final List<String> shown = new ArrayList<>();
    public final MinecraftServer server;
    private final Minecraft client = new Minecraft();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();

    public Main(Path worldFolder) {
        ModLoader.load();
        server = new MinecraftServer(worldFolder, this::show);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        // The first argument is the world folder, or "world" if there is none, while Minecraft's
        // server takes its world from the --world option.
        Main host = new Main(Path.of(args.length > 0 ? args[0] : "world"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            host.run(line);
        }
        host.stop();
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    /** Runs one action. A mistyped one gets a one-line error. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        show("> " + line.trim());
        try {
            if (!USAGE.containsKey(words[0]) || words.length < Arrays.stream(USAGE.get(words[0]).split(" ")).filter(word -> !word.startsWith("[")).count()) {
                throw new IllegalArgumentException("unknown or incomplete action");
            }
            act(words);
        } catch (RuntimeException exception) {
            show("error: " + exception.getMessage() + " (" + USAGE.getOrDefault(words[0], String.join(", ", new TreeSet<>(USAGE.keySet()))) + ")");
        }
    }

    public void stop() {
        client.disconnect();
        server.stop();
    }

    private void act(String[] words) {
        ServerLevel level = server.overworld();
        switch (words[0]) {
            case "setblock" -> {
                BlockState state = parseState(words[4]);
                level.setBlock(pos(words, 1), state, 3);
                state.getBlock().setPlacedBy(level, pos(words, 1), state);
            }
            case "join" -> {
                // A player joining with "vanilla" has a client without the mod: no client callbacks, no payloads.
                List<String> options = Arrays.asList(words).subList(5, words.length);
                GameType mode = GameType.SURVIVAL;
                for (String option : options) {
                    mode = option.equals("vanilla") ? mode : GameType.valueOf(option.toUpperCase(Locale.ROOT));
                }
                if (players.containsKey(words[1])) {
                    throw new IllegalArgumentException(words[1] + " is already online");
                }
                ServerPlayer player = new ServerPlayer(level, words[1], mode);
                player.moddedClient = !options.contains("vanilla");
                player.setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                players.put(words[1], player);
                join(player);
            }
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(words[2]));
                if (item == null) {
                    throw new IllegalArgumentException("unknown item " + words[2]);
                }
                // The count is capped at one stack, and that stack replaces the main-hand item.
                // Minecraft's /give splits larger counts into several stacks and adds them to the
                // inventory.
                int count = Math.min(words.length > 3 ? Integer.parseInt(words[3]) : 1, item.getDefaultMaxStackSize());
                player(words[1]).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
                showHand(player(words[1]));
            }
            case "use" -> {
                ServerPlayer player = player(words[1]);
                BlockHitResult hit = new BlockHitResult(pos(words, 2));
                if (player.moddedClient && !client.useItemOn(player, InteractionHand.MAIN_HAND, hit)) {
                    show("use refused by the client");
                } else if (player.useItemOn(InteractionHand.MAIN_HAND, hit) == InteractionResult.FAIL) {
                    show("use refused by the server");
                }
                showHand(player);
            }
            case "attack" -> {
                ServerPlayer player = player(words[1]);
                if (player.moddedClient && !client.startAttack(player, pos(words, 2))) {
                    show("hit refused by the client");
                } else {
                    show(player.attackBlock(pos(words, 2)) == InteractionResult.FAIL ? "hit refused by the server" : "hit lands");
                }
            }
            case "break" -> show(player(words[1]).destroyBlock(pos(words, 2)) ? "block broken" : "break refused");
            case "look" -> {
                ServerPlayer player = player(words[1]);
                player.lookAt(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                HitResult hit = player.pick(player.blockInteractionRange(), 0.0F, false);
                show(hit.getType() == HitResult.Type.BLOCK
                        ? words[1] + " looks at " + ((BlockHitResult) hit).getBlockPos()
                        : words[1] + " looks at nothing in reach");
            }
            case "power" -> {
                if (!words[4].matches("on|off")) {
                    throw new IllegalArgumentException("power is on or off");
                }
                level.setSignal(pos(words, 1), words[4].equals("on"));
            }
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    server.tickServer();
                }
            }
            // Only restart is left to reach here. The same server object stops and starts again in
            // this process and every player rejoins, whereas a stopped Minecraft server ends.
            default -> {
                stop();
                server.start();
                show("server restarted");
                players.values().forEach(this::join);
            }
        }
    }

    private void join(ServerPlayer player) {
        client.connect(server);
        server.getPlayerList().placeNewPlayer(player);
        show(player.getName().getString() + " joined");
    }

    private void showHand(ServerPlayer player) {
        show(player.getName().getString() + " holds " + player.getItemInHand(InteractionHand.MAIN_HAND));
    }

    private void show(String line) {
        shown.add(line);
        System.out.println(line);
    }

    static BlockPos pos(String[] words, int first) {
        return new BlockPos(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    static BlockState parseState(String text) {
        int bracket = text.indexOf('[');
        String name = bracket < 0 ? text : text.substring(0, bracket);
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(name));
        if (block == null) {
            throw new IllegalArgumentException("unknown block " + name);
        }
        BlockState state = block.defaultBlockState();
        if (bracket >= 0) {
            for (String assignment : text.substring(bracket + 1, text.length() - 1).split(",")) {
                String[] parts = assignment.split("=");
                Property<?> property = block.properties().stream().filter(candidate -> candidate.name().equals(parts[0]))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("no property " + parts[0] + " on " + name));
                state = with(state, property, parts[1]);
            }
        }
        return state;
    }

    private static <T> BlockState with(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.parse(value));
    }
}
