/* Stand-in for the Bukkit server API, which no registry here serves: only the members EvvonexGames calls. */
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** An inventory as one player has it open. */
public class InventoryView {
    private final Inventory top;
    private final Player player;
    private final String title;

    public InventoryView(Inventory top, Player player, String title) {
        this.top = top;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() { return top; }
    public Player getPlayer() { return player; }
    public String getTitle() { return title; }
}
