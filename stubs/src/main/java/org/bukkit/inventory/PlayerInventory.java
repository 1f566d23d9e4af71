// Stand-in for the Bukkit API: 36 storage slots (0 to 8 the hotbar), then 4 armour slots and the
// off-hand, and the held slot.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[41];
    private int held;

    public ItemStack[] getContents() { return slots.clone(); }

    public ItemStack getItem(int slot) { return slots[slot]; }

    public void setItem(int slot, ItemStack item) { slots[slot] = item; }

    public int getHeldItemSlot() { return held; }

    /**
     * No range check here; Bukkit throws for a slot outside 0 to 8.
     */
    public void setHeldItemSlot(int slot) { held = slot; }

    /** The held stack itself, so changes to it stay in the inventory; air when the hand is empty. */
    public ItemStack getItemInMainHand() { return slots[held] == null ? new ItemStack(Material.AIR) : slots[held]; }

    public ItemStack getItemInHand() { return getItemInMainHand(); }

    /** Fills similar storage stacks first, then empty storage slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int amount = items[n].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < 36 && amount > 0; i++) {
                    boolean empty = slots[i] == null || slots[i].getType() == Material.AIR;
                    if (pass == 0 ? empty || !slots[i].isSimilar(items[n]) : !empty) {
                        continue;
                    }
                    if (empty) {
                        slots[i] = items[n].clone();
                        slots[i].setAmount(0);
                    }
                    int put = Math.min(amount, items[n].getMaxStackSize() - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + put);
                    amount -= put;
                }
            }
            if (amount > 0) {
                ItemStack rest = items[n].clone();
                rest.setAmount(amount);
                left.put(n, rest);
            }
        }
        return left;
    }
}
