// Stand-in for the Bukkit API: a block position in a world.
package org.bukkit;

public class Location {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Location(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    @Override
    public String toString() { return x + " " + y + " " + z; }
}
