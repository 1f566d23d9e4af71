// Stand-in for the Bukkit API: a plug-in's name, data folder, commands and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /** Called by the server before onEnable, with what plugin.yml declares. */
    public final void init(String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    @Override
    public String getName() { return name; }

    public void onEnable() {
    }

    public PluginCommand getCommand(String command) { return commands.get(command.toLowerCase()); }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, with the plug-in's own config.yml as defaults. */
    public void reloadConfig() {
        config = new FileConfiguration();
        config.load(new File(dataFolder, "config.yml"));
        InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
        if (defaults != null) {
            config.setDefaults(defaults);
        }
    }

    public void saveConfig() { getConfig().save(new File(dataFolder, "config.yml")); }
}
