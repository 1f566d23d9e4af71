// Stand-in for the Bukkit API: an item stack keeps a copy of the meta it is given and hands out copies.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    /** Tools stack to one, everything else to 64. */
    public int getMaxStackSize() { return type.name().endsWith("_HOE") ? 1 : 64; }

    public boolean hasItemMeta() { return meta != null; }

    /**
     * Air gets an empty meta in this stub; Bukkit returns null for air.
     */
    public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta.clone(); }

    public void setItemMeta(ItemMeta meta) { this.meta = meta == null ? null : meta.clone(); }

    /** Same type and meta, whatever the amounts. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(meta, other.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }
}
