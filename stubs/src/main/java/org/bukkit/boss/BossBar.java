/* Stand-in for the Bukkit server API, which no registry here serves: only the members EvvonexGames calls. */
package org.bukkit.boss;

import org.bukkit.entity.Player;

public interface BossBar {
    void addPlayer(Player player);
    void setTitle(String title);
    void setProgress(double progress);
    void removeAll();
}
