// Stand-in (stubs/) for Minecraft's ItemStack: an item, a count and the damage taken.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    /** Damages a damageable item; at its durability it breaks and the stack empties. */
    public void hurtAndBreak(int amount, Player player, EquipmentSlot slot) {
        // Creative players take damage here too, unlike the game, which spares players with
        // infinite materials.
        if (isEmpty() || item.getMaxDamage() <= 0) {
            return;
        }
        damage += amount;
        if (damage >= item.getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "nothing";
        }
        String text = item + " x" + count;
        return item.getMaxDamage() > 0 ? text + " (damage " + damage + "/" + item.getMaxDamage() + ")" : text;
    }
}
