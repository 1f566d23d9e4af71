/*
 * Main Bukkit plugin class. On enable it stores a static self-reference, writes default config
 * values to disk, registers the event listener and the "hh" command executor, and then looks up a
 * Vault Economy provider. If no provider is found, the plugin disables itself. Other classes reach
 * it through getInstance(). Each setting getter reads the live config on every call, so a reload
 * takes effect at once. getDefaultHoe() returns AIR as a sentinel whenever the configured type
 * cannot be used.
 */
package pw.fenrirel.harvesterhoe;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import pw.fenrirel.harvesterhoe.commands.HarvesterHoeCommand;
import pw.fenrirel.harvesterhoe.handlers.Actionbar;
import pw.fenrirel.harvesterhoe.handlers.ItemHandler;
import pw.fenrirel.harvesterhoe.listener.HHEvents;

public class HH extends JavaPlugin {

    /**
     * Assigned as the first step of onEnable, so getInstance() returns null before the plugin is
     * enabled.
     */
    private static HH instance;
    /**
     * Set only by setupEconomy; it stays null when Vault or an economy provider is absent.
     */
    public static Economy eco;

    @Override
    public void onEnable() {
        instance = this;
        // Merges the bundled defaults into the loaded config, keeping values the user already set;
        // saveConfig then writes the merged result to disk.
        getConfig().options().copyDefaults(true);
        saveConfig();

        Bukkit.getPluginManager().registerEvents(new HHEvents(), this);
        getCommand("hh").setExecutor(new HarvesterHoeCommand());

        // The economy check runs after the listener and command are registered, so those
        // registrations have already happened when the plugin disables itself here.
        if (!setupEconomy()) {
            Bukkit.getConsoleSender().sendMessage("Economy not setup or vault is missing! Disabling plugin.");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
    }

    private boolean setupEconomy() {
        if (Bukkit.getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }

        RegisteredServiceProvider<Economy> economyProvider = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider == null) {
            return false;
        }
        eco = economyProvider.getProvider();
        if (eco != null) {
            return true;
        }
        return false;
    }

    public boolean actionBar() {
        return getConfig().getBoolean("harvester-hoe.actionbar");
    }

    /**
     * Yields AIR if the key is missing, the name matches no Material, or ItemHandler.isHoeType
     * rejects it. For example, "diamond_hoe" is uppercased to DIAMOND_HOE and returned only if
     * isHoeType accepts it.
     */
    public Material getDefaultHoe() {
        if (!getConfig().contains("harvester-hoe.default_type")) {
            return Material.AIR;
        }
        try {
            Material mat = Material.getMaterial(getConfig().getString("harvester-hoe.default_type").toUpperCase());
            if (mat == null) {
                return Material.AIR;
            }
            if (getItemHandler().isHoeType(mat)) {
                return mat;
            } else {
                return Material.AIR;
            }
        } catch (IllegalArgumentException ex) {
            return Material.AIR;
        }
    }

    public boolean useDurability() {
        return getConfig().getBoolean("harvester-hoe.use_durability");
    }

    /**
     * Each call builds a new instance, so no state is kept between calls.
     */
    public Actionbar getActionBar() {
        return new Actionbar();
    }

    public static HH getInstance() {
        return instance;
    }

    public double getPricePerCane() {
        return getConfig().getDouble("harvester-hoe.price_per_cane");
    }

    public boolean replaceCraftingRecipe() {
        return getConfig().getBoolean("harvester-hoe.replace_crafting");
    }

    public int getHHDurability() {
        return getConfig().getInt("harvester-hoe.max_durability");
    }

    public ItemHandler getItemHandler() {
        return new ItemHandler();
    }

}
