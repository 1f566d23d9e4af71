// Stand-in for the Bukkit API: a player prints what it is told, hears and sees on the server's console.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, OfflinePlayer {
    private final String name;
    private final boolean op;
    private final Location location;
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean sneaking;

    public Player(String name, boolean op, Location location, PrintStream out) {
        this.name = name;
        this.op = op;
        this.location = location;
        this.out = out;
    }

    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }

    /** An operator holds every permission, anybody else none. */
    @Override
    public boolean hasPermission(String permission) { return op; }

    /**
     * Prints to the given stream with § colour codes removed, rather than sending the chat to the
     * player's client as Bukkit does.
     */
    @Override
    public void sendMessage(String message) { out.println("[" + name + "] " + message.replaceAll("\u00a7.", "")); }

    /**
     * Ignores the location, volume and pitch, where Bukkit plays the sound to the player's client.
     */
    public void playSound(Location at, Sound sound, float volume, float pitch) { out.println("[" + name + " hears " + sound + "]"); }

    public Location getLocation() { return location; }

    public PlayerInventory getInventory() { return inventory; }

    public boolean isSneaking() { return sneaking; }

    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            out.println("[" + name + " " + position + "] " + BaseComponent.toPlainText(components));
        }
    }
}
