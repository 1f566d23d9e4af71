// Stand-in for the Bukkit API: a block drops itself, sugar cane drops one SUGAR_CANE, air nothing.
package org.bukkit.block;

import java.util.Collection;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return type; }

    /**
     * No physics here, so cane above an emptied block stays; in Bukkit it would pop off.
     */
    public void setType(Material type) { this.type = type; }

    public Block getRelative(int dx, int dy, int dz) { return world.getBlockAt(x + dx, y + dy, z + dz); }

    public Location getLocation() { return new Location(world, x, y, z); }

    public Collection<ItemStack> getDrops() {
        if (type == Material.AIR) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new ItemStack(type == Material.SUGAR_CANE_BLOCK ? Material.SUGAR_CANE : type));
    }
}
