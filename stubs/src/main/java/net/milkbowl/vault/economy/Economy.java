// Stand-in for Vault's economy API.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);

    /**
     * Returns nothing here; Vault's returns an EconomyResponse.
     */
    void depositPlayer(OfflinePlayer player, double amount);
}
