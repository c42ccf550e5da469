/*
 * Base for chest-style menus: subclasses fill the inventory in build and react in onClick, and
 * open rebuilds before showing. The menu is the inventory's holder, so code holding the inventory
 * can reach the menu.
 */
package dev.evvonex.games.gui;

import dev.evvonex.games.EvvonexGames;
import dev.evvonex.games.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public abstract class Menu implements InventoryHolder {
    protected final Player player;
    protected Inventory inventory;
    protected final int size;
    protected final String title;

    protected Menu(Player player, int size, String title) {
        this.player = player;
        this.size = size;
        this.title = title;
        // Passing this as holder ties the inventory to this menu.
        this.inventory = Bukkit.createInventory(this, size, Text.c(title));
    }

    @Override
    public Inventory getInventory() { return inventory; }

    public void open() {
        // build writes into the same inventory on every open, so slots it doesn't set keep earlier
        // items.
        build();
        player.openInventory(inventory);
    }

    public abstract void build();
    public abstract void onClick(InventoryClickEvent e);
    public void onClose(InventoryCloseEvent e) {}

    protected void fillBorder() {
        try {
            Material filler = Material.matchMaterial(
                EvvonexGames.get().getConfig().getString("gui.filler-material", "BLACK_STAINED_GLASS_PANE"));
            if (filler == null) filler = Material.BLACK_STAINED_GLASS_PANE;
            ItemStack pane = Text.name(new ItemStack(filler), "&r");
            // For 54 slots rows is 6, so row 0, row 5 and columns 0 and 8 get the pane. If
            // anything here throws, the border is simply left unfilled.
            int rows = size / 9;
            for (int i = 0; i < size; i++) {
                int row = i / 9, col = i % 9;
                if (row == 0 || row == rows - 1 || col == 0 || col == 8)
                    inventory.setItem(i, pane);
            }
        } catch (Throwable ignored) {}
    }
}
