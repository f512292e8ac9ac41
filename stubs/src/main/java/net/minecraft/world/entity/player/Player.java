// Stand-in (stubs/) for Minecraft's Player: a name, a game mode and the stacks held in each hand.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final String name;
    private final GameType gameMode;
    private final Abilities abilities = new Abilities();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);

    /** The UUID is the one an offline server derives from the name, so it is the same on every join. */
    protected Player(Level level, String name, GameType gameMode) {
        super(null, level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.gameMode = gameMode;
        this.abilities.instabuild = gameMode == GameType.CREATIVE;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        ItemStack stack = hands.getOrDefault(hand, ItemStack.EMPTY);
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public abstract void sendOverlayMessage(Component message);
}
