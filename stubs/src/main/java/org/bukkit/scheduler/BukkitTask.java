/* Stand-in for the Bukkit server API, which no registry here serves: only the members EvvonexGames calls. */
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
