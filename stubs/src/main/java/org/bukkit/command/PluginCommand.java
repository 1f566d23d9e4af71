// Stand-in for the Bukkit API: a command from plugin.yml, run by its executor while its plug-in is enabled.
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(Plugin owner) { this.owner = owner; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // Only tells the sender; Bukkit's PluginCommand throws a CommandException here.
        if (!Bukkit.getPluginManager().isPluginEnabled(owner)) {
            sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owner.getName() + " - plugin is disabled.");
            return true;
        }
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
