/*
 * Handles the /hh command. The sender must hold the harvesterhoe.command permission for any
 * subcommand. The code then branches on argument count: "reload" and self-"give" with one
 * argument, "give" with a name that is either an online player or a material with two, and "give"
 * with a player and a type with three. Each give path resolves a Material, falls back to the
 * configured default when the name is unknown or AIR, rejects non-hoes, and builds the item
 * through ItemHandler.getHH. It adds the item only after hasEmptySlot confirms there is room. All
 * replies come from config strings with '&' colour codes translated.
 */
package pw.fenrirel.harvesterhoe.commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pw.fenrirel.harvesterhoe.HH;

public class HarvesterHoeCommand implements CommandExecutor {

    /**
     * Returns true only after a reload or a successful hand-over. Every refusal or bad syntax
     * returns false, which makes Bukkit also show the command's registered usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission is checked before any argument parsing, so it covers reload and every
        // give form alike.
        if (!sender.hasPermission("harvesterhoe.command")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.no_permission")));
            return false;
        }
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("reload")) {
                // The confirmation is sent before reloadConfig, so its text comes from the
                // configuration as it was before the reload.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.configuration_reloaded")));
                HH.getInstance().reloadConfig();
                return true;
            } else if (args[0].equalsIgnoreCase("give")) {
                Material mat = HH.getInstance().getDefaultHoe();
                // Console has no inventory, so a bare "give" from it only gets the usage list.
                if (!(sender instanceof Player)) {
                    sendUsage(sender);
                    return false;
                }

                Player target = (Player) sender;
                // AIR here means getDefaultHoe found no usable default type in the config.
                if (mat.equals(Material.AIR) || !HH.getInstance().getItemHandler().isHoeType(mat)) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.default_type_invalid")));
                    return false;
                }

                ItemStack hoe = HH.getInstance().getItemHandler().getHH(mat);
                // A null result means ItemHandler could not build the harvester hoe for this
                // material.
                if (hoe == null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.harvester_hoe_invalid")));
                    return false;
                }

                // Room is checked first, so the item is added only when the inventory has an empty
                // slot.
                if (HH.getInstance().getItemHandler().hasEmptySlot(target)) {
                    target.getInventory().addItem(hoe);
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.harvester_received.yourself")));
                    return true;
                } else {
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.empty_slot_required.you")));
                    return false;
                }
            } else {
                sendUsage(sender);
                return false;
            }
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("give")) {
                Material mat = HH.getInstance().getDefaultHoe();
                // The single argument is tried first as an exact online player name. Only when no
                // such player is online is it read as a material name. For example, "/hh give
                // diamond_hoe" with no player of that name resolves DIAMOND_HOE and gives it to
                // the sender.
                Player target = Bukkit.getPlayerExact(args[1]);
                if (target == null) { //Probably a Material
                    try {
                        Material material = Material.getMaterial(args[1].toUpperCase());
                        // An unknown name or AIR falls back to the configured default, and the
                        // sender is told it is being used. The default can itself be AIR, which
                        // the next check rejects.
                        if (material == null || material.equals(Material.AIR)) {
                            material = HH.getInstance().getDefaultHoe(); //Use default as they might have mistyped theirs or its invalid
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.using_default")));
                        }

                        if (material.equals(Material.AIR) || !HH.getInstance().getItemHandler().isHoeType(material)) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.default_type_invalid")));
                            return false;
                        }

                        ItemStack hoe = HH.getInstance().getItemHandler().getHH(material);
                        if (hoe == null) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.harvester_hoe_invalid")));
                            return false;
                        }

                        // This check comes after the material is resolved and the item is built,
                        // so console input is validated and gets material errors before the
                        // players-only reply.
                        if (!(sender instanceof Player)) { //Console can't receive items
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.players_only")));
                            return false;
                        }

                        Player player = (Player) sender;
                        if (HH.getInstance().getItemHandler().hasEmptySlot(player)) {
                            player.getInventory().addItem(hoe);
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.harvester_received.yourself")));
                            return true;
                        } else {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.empty_slot_required.you")));
                            return false;
                        }
                    } catch (IllegalArgumentException ex) {
                        sendUsage(sender);
                        return false;
                    }
                }
                // Reached only when args[1] named an online player. That player receives the
                // configured default type.
                if (!mat.equals(Material.AIR) && HH.getInstance().getItemHandler().isHoeType(mat)) {
                    ItemStack hoe = HH.getInstance().getItemHandler().getHH(mat);
                    if (hoe == null) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.harvester_hoe_invalid")));
                        return false;
                    }

                    if (HH.getInstance().getItemHandler().hasEmptySlot(target)) {
                        target.getInventory().addItem(hoe);
                        // The sender gets the "other" message with %player% replaced by the
                        // target's name, and the target gets the "other_you" message.
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.harvester_received.other").replaceAll("%player%", target.getName())));
                        target.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.harvester_received.other_you")));
                        return true;
                    } else {
                        // A full inventory refuses the give and tells only the sender, naming the
                        // target.
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.empty_slot_required.other").replaceAll("%player%", target.getName())));
                        return false;
                    }
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.default_type_invalid")));
                    return false;
                }
            } else {
                sendUsage(sender);
                return false;
            }
        } else if (args.length == 3) {
            if (args[0].equalsIgnoreCase("give")) {
                try {
                    // The type is looked up before the player, but an offline or unknown player is
                    // reported first, before any default fallback message.
                    Material material = Material.getMaterial(args[2].toUpperCase());
                    Player target = Bukkit.getPlayerExact(args[1]);
                    if (target == null) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.invalid_player")));
                        return false;
                    }
                    // Same fallback as the two-argument form: an unrecognised type or AIR becomes
                    // the configured default, and the sender is notified.
                    if (material == null || material.equals(Material.AIR)) {
                        material = HH.getInstance().getDefaultHoe(); //Use default as they might have mistyped theirs or its invalid
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.using_default")));
                    }

                    if (material.equals(Material.AIR) || !HH.getInstance().getItemHandler().isHoeType(material)) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.default_type_invalid")));
                        return false;
                    }

                    ItemStack hoe = HH.getInstance().getItemHandler().getHH(material);
                    if (hoe == null) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.harvester_hoe_invalid")));
                        return false;
                    }

                    //Give the player the hoe
                    if (HH.getInstance().getItemHandler().hasEmptySlot(target)) {
                        target.getInventory().addItem(hoe);
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.harvester_received.other").replaceAll("%player%", target.getName())));
                        target.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.harvester_received.other_you")));
                        return true;
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', HH.getInstance().getConfig().getString("harvester-hoe.messages.empty_slot_required.other").replaceAll("%player%", target.getName())));
                        return false;
                    }

                } catch (IllegalArgumentException ex) {
                    sendUsage(sender);
                    return false;
                }
            } else {
                sendUsage(sender);
                return false;
            }
        } else {
            sendUsage(sender);
            return false;
        }
    }

    /**
     * Prints fixed help text that is not read from the config, one line per supported form of /hh.
     */
    private void sendUsage(CommandSender sender) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "/HH Reload - Reload configuration"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "/HH Give - Give yourself the default HH."));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "/HH Give (TYPE) - Give yourself a HH."));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "/HH Give (PLAYER) - Give a player the default HH."));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "/HH Give (PLAYER) (TYPE) - Give a player a HH."));
    }

}
