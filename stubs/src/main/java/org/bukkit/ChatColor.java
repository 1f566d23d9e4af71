// Stand-in for the Bukkit API: colour codes are the section sign and one character.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GREEN('a'), RED('c'), GRAY('7');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }

    public static String translateAlternateColorCodes(char alternate, String text) {
        // Keeps the code letter's case; Bukkit lowercases it.
        return text.replaceAll(Pattern.quote(String.valueOf(alternate)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }
}
