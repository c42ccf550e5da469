/*
 * Hides a treasure in one random slot of a 54-slot grass grid and counts clicks until it is found.
 * Each wrong click reveals a heat block based on its grid distance to the treasure. Finding it
 * records stats and pays a reward that falls with the number of attempts.
 */
package dev.evvonex.games.games;

import dev.evvonex.games.EvvonexGames;
import dev.evvonex.games.gui.Menu;
import dev.evvonex.games.util.Text;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class TreasureHuntGame extends Menu {

    private final int treasureSlot;
    private int attempts = 0;
    private long start;
    private boolean ended = false;

    public TreasureHuntGame(Player player) {
        super(player, 54, "&e&lTreasure Hunt &7- Find it!");
        // Chosen once at construction, from 0 to size minus one.
        this.treasureSlot = new Random().nextInt(size);
    }

    @Override
    public void build() {
        for (int i = 0; i < size; i++) inventory.setItem(i, Text.name(new ItemStack(Material.GRASS_BLOCK), "&7Search"));
    }

    @Override
    public void open() {
        super.open();
        start = System.currentTimeMillis();
    }

    @Override
    public void onClick(InventoryClickEvent e) {
        if (ended) return;
        int slot = e.getRawSlot();
        if (slot < 0 || slot >= size) return;
        // Every click inside the menu counts, including repeated clicks on slots already revealed.
        attempts++;
        if (slot == treasureSlot) {
            inventory.setItem(slot, Text.name(new ItemStack(Material.CHEST), "&6&lTreasure!"));
            ended = true;
            long seconds = (System.currentTimeMillis() - start) / 1000L;
            EvvonexGames.get().stats().incrementPlays(player.getUniqueId(), "treasure");
            boolean best = EvvonexGames.get().stats().recordBestLow(player.getUniqueId(), "treasure", attempts);
            // One try pays 1.0, 16 tries pay 0.5, and 28 or more tries hit the 0.1 floor.
            double rate = Math.max(0.1, Math.min(1.0, 1.0 - (attempts - 1) / 30.0));
            // Award and close wait 20 ticks so the chest stays visible for a second.
            Bukkit.getScheduler().runTaskLater(EvvonexGames.get(), () -> {
                EvvonexGames.get().rewards().award(player, "Treasure Hunt (" + attempts + " tries)", rate, best);
                player.closeInventory();
            }, 20L);
        } else {
            // heat indicator based on distance
            int dist = Math.abs(slot % 9 - treasureSlot % 9) + Math.abs(slot / 9 - treasureSlot / 9);
            // Manhattan distance on the 9-wide grid: with the treasure in slot 22 (row 2, column
            // 4), slot 31 is at distance 1, HOT, and slot 18 (row 2, column 0) is at distance 4,
            // Cool.
            Material heat = dist <= 1 ? Material.MAGMA_BLOCK : dist <= 3 ? Material.ORANGE_WOOL : dist <= 6 ? Material.YELLOW_WOOL : Material.LIGHT_BLUE_WOOL;
            String label = dist <= 1 ? "&c&lHOT!" : dist <= 3 ? "&6Warm" : dist <= 6 ? "&eCool" : "&bCold";
            inventory.setItem(slot, Text.name(new ItemStack(heat), label));
            Text.play(player, Sound.UI_BUTTON_CLICK, 1f);
        }
    }
}
