/* Stand-in for the Bukkit server API, which no registry here serves: only the members EvvonexGames calls. */
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface Player extends Entity, OfflinePlayer {
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void playSound(Entity entity, Sound sound, float volume, float pitch);
}
