// Stand-in for the Bukkit API: one world of blocks, all air until set.
package org.bukkit;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final PrintStream out;

    public World(PrintStream out) { this.out = out; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new Block(this, x, y, z));
    }

    /**
     * Only prints; Bukkit spawns an item entity and returns it.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        out.println("dropped " + item.getAmount() + " " + item.getType() + " at " + location);
    }
}
