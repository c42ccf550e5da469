/* Stand-in for the Vault API, which no registry here serves: only the members EvvonexGames and the stand-in server call. */
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
    double getBalance(OfflinePlayer player);
}
