/*
 * Runs a pair-matching game on 28 face-down cards in the inner 7-by-4 area of a 54-slot menu.
 * build fills a deck of 14 materials, doubles it, shuffles it into layout, and drawAll shows each
 * card as its material when revealed or as a book otherwise. Clicks flip cards two at a time: a
 * matching pair stays face up, while a mismatch locks input for a second and then flips both back.
 * After 14 matches finish records plays and a time-based best and awards a reward.
 */
package dev.evvonex.games.games;

import dev.evvonex.games.EvvonexGames;
import dev.evvonex.games.gui.Menu;
import dev.evvonex.games.util.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

public class MemoryMatchGame extends Menu {
    private static final Material[] PAIRS = {
        Material.DIAMOND, Material.EMERALD, Material.GOLD_INGOT, Material.IRON_INGOT,
        Material.REDSTONE, Material.LAPIS_LAZULI, Material.NETHERITE_INGOT,
        Material.COPPER_INGOT, Material.AMETHYST_SHARD, Material.QUARTZ,
        Material.COAL, Material.PRISMARINE_SHARD
    };
    /**
     * Parallel to layout and revealed: card index i lives in slot cardSlots[i].
     */
    private final int[] cardSlots = {10,11,12,13,14,15,16, 19,20,21,22,23,24,25, 28,29,30,31,32,33,34, 37,38,39,40,41,42,43};
    private final Material[] layout = new Material[cardSlots.length];
    private final boolean[] revealed = new boolean[cardSlots.length];
    /**
     * Card indexes of the current turn's flips; -1 means that flip hasn't happened yet.
     */
    private int first = -1, second = -1;
    private long start;
    private int matches = 0;
    /**
     * Set while a mismatched pair is on display so no further card can be flipped.
     */
    private boolean locked = false;

    public MemoryMatchGame(Player p) { super(p, 54, "&d&lMemory Match"); }

    @Override
    public void build() {
        fillBorder();
        List<Material> deck = new ArrayList<>();
        // Cycles through PAIRS with i % PAIRS.length to fill 14 entries; the next loop doubles
        // them to 28, one per card slot.
        for (int i = 0; i < 14; i++) deck.add(PAIRS[i % PAIRS.length]);
        // Iterates over a copy so that adding to deck doesn't disturb the loop.
        for (Material m : new ArrayList<>(deck)) deck.add(m);
        Collections.shuffle(deck);
        for (int i = 0; i < cardSlots.length; i++) layout[i] = deck.get(i);
        drawAll();
    }

    @Override
    public void open() { super.open(); start = System.currentTimeMillis(); }

    private void drawAll() {
        for (int i = 0; i < cardSlots.length; i++) {
            ItemStack it = revealed[i] ? Text.name(new ItemStack(layout[i]), "&f" + layout[i].name()) : Text.name(new ItemStack(Material.BOOK), "&7?");
            inventory.setItem(cardSlots[i], it);
        }
    }

    @Override
    public void onClick(InventoryClickEvent e) {
        if (locked) return;
        int slot = e.getRawSlot();
        int idx = -1;
        for (int i = 0; i < cardSlots.length; i++) if (cardSlots[i] == slot) { idx = i; break; }
        // Revealed cards, both matched ones and the current first flip, are ignored.
        if (idx < 0 || revealed[idx]) return;
        revealed[idx] = true;
        Text.play(player, Sound.UI_BUTTON_CLICK, 1.2f);
        if (first < 0) { first = idx; }
        else if (second < 0 && idx != first) {
            second = idx;
            // Materials are enum constants, so comparing by identity is enough.
            if (layout[first] == layout[second]) {
                matches++;
                Text.play(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.5f);
                first = -1; second = -1;
                if (matches == 14) finish();
            } else {
                // show the mismatched pair for a second before hiding it again
                locked = true;
                // The task reads first and second when it runs; locked keeps them from changing
                // during the 20-tick wait.
                Bukkit.getScheduler().runTaskLater(EvvonexGames.get(), () -> {
                    revealed[first] = false; revealed[second] = false;
                    first = -1; second = -1; locked = false;
                    drawAll();
                }, 20L);
            }
        }
        // Redraws at once so the flipped card shows, even when the pair is about to be hidden.
        drawAll();
    }

    private void finish() {
        long seconds = (System.currentTimeMillis() - start) / 1000;
        EvvonexGames.get().stats().incrementPlays(player.getUniqueId(), "memory");
        boolean record = EvvonexGames.get().stats().recordBestLow(player.getUniqueId(), "memory", (int) seconds);
        // Thirty seconds or less scores 1.0, 75 seconds scores 0.5, and 111 seconds or more hits
        // the 0.1 floor.
        double frac = Math.max(0.1, Math.min(1.0, 1.0 - ((seconds - 30) / 90.0)));
        Bukkit.getScheduler().runTask(EvvonexGames.get(), () -> {
            EvvonexGames.get().rewards().award(player, "Memory Match (" + seconds + "s)", frac, record);
            player.closeInventory();
        });
    }

    @Override
    public void onClose(InventoryCloseEvent e) {}
}
