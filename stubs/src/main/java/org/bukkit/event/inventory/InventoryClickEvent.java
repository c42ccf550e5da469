/* Stand-in for the Bukkit server API, which no registry here serves: only the members EvvonexGames calls. */
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {
    private final int rawSlot;
    private final ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, ItemStack current) {
        super(view);
        this.rawSlot = rawSlot;
        this.current = current;
    }

    public int getRawSlot() { return rawSlot; }
    public ItemStack getCurrentItem() { return current; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
