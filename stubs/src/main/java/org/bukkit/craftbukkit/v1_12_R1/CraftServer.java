// Stand-in for a Minecraft 1.12 server, not the game: it loads one plug-in as a server does, with a
// plug-in named Vault and an in-memory economy unless started with --no-vault, and its console plays
// the players' part, one action a line and one tick after each.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PrintStream out;
    private final World world;
    private final CommandSender console;

    /**
     * Starts the server in the folder root and loads the plug-in whose plugin.yml is in jar, or on
     * the class path when jar is null.
     */
    @SuppressWarnings("unchecked")
    public CraftServer(File root, File jar, boolean vault, PrintStream out) throws Exception {
        this.out = out;
        world = new World(out);
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) { out.println(shown(message)); }

            @Override
            public boolean hasPermission(String permission) { return true; }
        };
        Bukkit.setServer(this);
        if (vault) {
            pluginManager.addPlugin(() -> "Vault");
            servicesManager.register(Economy.class, new Bank());
        }
        ClassLoader loader = getClass().getClassLoader();
        if (jar != null) {
            loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, loader);
        }
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = description.get("name").toString();
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> own = new HashMap<>();
        Object declared = description.get("commands");
        if (declared != null) {
            for (String command : ((Map<String, Object>) declared).keySet()) {
                own.put(command.toLowerCase(), new PluginCommand(plugin));
            }
        }
        commands.putAll(own);
        plugin.init(name, new File(root, "plugins/" + name), own);
        pluginManager.addPlugin(plugin);
        out.println("Enabling " + name);
        // Goes straight to onEnable; a real server first calls onLoad for each plug-in, which
        // never happens here.
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>(Arrays.asList(args));
        boolean vault = !rest.remove("--no-vault");
        CraftServer server = new CraftServer(new File("."), rest.isEmpty() ? null : new File(rest.get(0)), vault, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                server.run(line);
            }
        }
    }

    /** Carries out one console line, then moves on one tick. */
    public void run(String line) {
        try {
            act(line.trim().split("\\s+"));
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
        // One tick per console line; a real server ticks on its own, about twenty times a second,
        // whatever the console does.
        scheduler.tick();
    }

    private void act(String[] words) {
        switch (words[0]) {
            case "join":
                players.put(words[1].toLowerCase(), new Player(words[1], words.length > 2 && words[2].equals("op"), new Location(world, 0, 64, 0), out));
                out.println(words[1] + " joined the game");
                return;
            case "give":
                player(words[1]).getInventory().addItem(new ItemStack(material(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
                return;
            case "hold":
                player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                return;
            case "place":
                for (int i = 0; i < (words.length > 5 ? Integer.parseInt(words[5]) : 1); i++) {
                    block(words, 1).getRelative(0, i, 0).setType(material(words[4]));
                }
                return;
            case "break":
                Block block = block(words, 2);
                BlockBreakEvent breaking = new BlockBreakEvent(block, player(words[1]));
                pluginManager.callEvent(breaking);
                if (!breaking.isCancelled()) {
                    for (ItemStack drop : block.getDrops()) {
                        world.dropItemNaturally(block.getLocation(), drop);
                    }
                    block.setType(Material.AIR);
                }
                return;
            case "rightclick":
                Player clicking = player(words[1]);
                clicking.setSneaking(words.length > 2 && words[2].equals("sneak"));
                pluginManager.callEvent(new PlayerInteractEvent(clicking, Action.RIGHT_CLICK_AIR));
                clicking.setSneaking(false);
                return;
            case "craft":
                player(words[1]);
                // Without a material the grid matches no recipe, and has no result.
                Material result = words.length > 2 ? material(words[2]) : null;
                Recipe recipe = result == null ? null : () -> new ItemStack(result);
                CraftingInventory grid = new CraftingInventory();
                grid.setResult(result == null ? null : recipe.getResult());
                pluginManager.callEvent(new PrepareItemCraftEvent(grid, recipe));
                out.println("result: " + (grid.getResult() == null ? "none" : describe(grid.getResult())));
                return;
            case "inv":
                for (int i = 0; i < 36; i++) {
                    ItemStack item = player(words[1]).getInventory().getItem(i);
                    if (item != null && item.getType() != Material.AIR) {
                        out.println("slot " + i + ": " + describe(item));
                    }
                }
                return;
            case "balance":
                RegisteredServiceProvider<Economy> economy = servicesManager.getRegistration(Economy.class);
                out.println(economy == null ? "no economy" : words[1] + " has " + economy.getProvider().getBalance(player(words[1])));
                return;
            case "block":
                out.println(block(words, 1).getType());
                return;
            default:
                if (words[0].startsWith("/")) {
                    command(console, words, 0);
                } else if (words.length > 1 && words[1].startsWith("/")) {
                    command(player(words[0]), words, 1);
                } else {
                    out.println("unknown action: " + words[0]);
                }
        }
    }

    private void command(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        // Only the names under commands in plugin.yml are registered; aliases there are not,
        // though Bukkit would accept them.
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            // The executor's boolean is dropped; Bukkit sends the command's usage text from
            // plugin.yml when it is false.
            command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
        }
    }

    private Player player(String name) {
        Player player = getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase());
    }

    private Block block(String[] words, int at) {
        return world.getBlockAt(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]));
    }

    /** An item as a player sees it: colour codes and hidden text left out. */
    private static String describe(ItemStack item) {
        String text = item.getType() + " x" + item.getAmount();
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasDisplayName()) {
                text += " \"" + shown(meta.getDisplayName()) + "\"";
            }
            for (String line : meta.hasLore() ? meta.getLore() : new ArrayList<String>()) {
                text += shown(line).isEmpty() ? "" : " [" + shown(line) + "]";
            }
        }
        return text;
    }

    private static String shown(String text) {
        return text.replaceAll("\u00a7.", "");
    }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }

    @Override
    public ServicesManager getServicesManager() { return servicesManager; }

    @Override
    public BukkitScheduler getScheduler() { return scheduler; }

    @Override
    public CommandSender getConsoleSender() { return console; }

    @Override
    public Player getPlayerExact(String name) { return players.get(name.toLowerCase()); }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** The economy that Vault would hand on: balances in memory. */
    private static class Bank implements Economy {
        private final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

        @Override
        public void depositPlayer(OfflinePlayer player, double amount) { balances.merge(player.getUniqueId(), amount, Double::sum); }
    }
}
