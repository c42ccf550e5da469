/* Stand-in for the Bukkit server API, which no registry here serves: only the members EvvonexGames calls. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
