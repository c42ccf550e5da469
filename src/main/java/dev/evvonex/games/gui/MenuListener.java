package dev.evvonex.games.gui;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Leads clicks and closes back to the menu whose inventory is open. Inventories of other holders
 * are left alone.
 */
public class MenuListener implements Listener {

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // The top inventory decides, so clicks in the player's own inventory below a menu are
        // cancelled too and reach the menu with raw slots past its size.
        if (!(e.getView().getTopInventory().getHolder() instanceof Menu menu)) return;
        // Cancelled first, so no item can be taken out of a menu.
        e.setCancelled(true);
        menu.onClick(e);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        if (e.getInventory().getHolder() instanceof Menu menu) menu.onClose(e);
    }
}
