// Stand-in for the Bukkit API: the materials this server knows.
package org.bukkit;

public enum Material {
    AIR, SUGAR_CANE, SUGAR_CANE_BLOCK, WOOD_HOE, STONE_HOE, IRON_HOE, GOLD_HOE, DIAMOND_HOE;

    /** The material of that exact name, or null. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
