/*
 * Runs a ten-round reaction game in a 36-slot menu: each round shows a random target wool in slot
 * 13 and all six wools in shuffled order on the button slots, and a one-shot timer ends the game
 * if the player doesn't click in time. A correct click starts the next round and reschedules the
 * timer; a wrong click, the timeout or passing round ten calls finish, which records plays and
 * best and awards a reward scaled by rounds cleared. The ended flag stops late clicks and stale
 * timers from acting after finish.
 */
package dev.evvonex.games.games;

import dev.evvonex.games.EvvonexGames;
import dev.evvonex.games.gui.Menu;
import dev.evvonex.games.util.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class ColorMatchGame extends Menu {
    /**
     * COLORS and NAMES are parallel arrays indexed by the same color number, and BTN_SLOTS holds
     * one slot per color.
     */
    private static final Material[] COLORS = {
        Material.RED_WOOL, Material.LIME_WOOL, Material.LIGHT_BLUE_WOOL,
        Material.YELLOW_WOOL, Material.MAGENTA_WOOL, Material.ORANGE_WOOL
    };
    private static final String[] NAMES = {"&cRed", "&aGreen", "&bBlue", "&eYellow", "&dMagenta", "&6Orange"};
    private static final int[] BTN_SLOTS = {19, 20, 21, 23, 24, 25};

    private int round = 0;
    private int targetColor;
    private BukkitTask timeoutTask;
    private boolean ended = false;
    private final Random rng = new Random();

    public ColorMatchGame(Player p) { super(p, 36, "&c&lColor Match"); }

    @Override
    public void build() {
        fillBorder();
        nextRound();
    }

    private void nextRound() {
        round++;
        // Round 11 is only reached after ten correct clicks, which ends the game as a full clear.
        if (round > 10) { finish(); return; }
        targetColor = rng.nextInt(COLORS.length);
        inventory.setItem(13, Text.name(new ItemStack(COLORS[targetColor]), NAMES[targetColor] + " &7- Click this color!"));

        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < COLORS.length; i++) order.add(i);
        // All six colors are placed each round, so the target is always among the buttons; only
        // their positions change.
        Collections.shuffle(order);
        for (int i = 0; i < BTN_SLOTS.length; i++) {
            int ci = order.get(i);
            inventory.setItem(BTN_SLOTS[i], Text.name(new ItemStack(COLORS[ci]), NAMES[ci]));
        }

        // time per round shrinks as rounds advance, never below 15 ticks
        long timeout = Math.max(15, 60 - round * 4);
        // Round 1 waits 56 ticks and round 10 waits 20; the previous round's timer is cancelled so
        // only one is pending at a time.
        if (timeoutTask != null) timeoutTask.cancel();
        timeoutTask = Bukkit.getScheduler().runTaskLater(EvvonexGames.get(), () -> {
            if (ended) return;
            player.sendMessage("§cToo slow!");
            finish();
        }, timeout);
    }

    @Override
    public void onClick(InventoryClickEvent e) {
        if (ended) return;
        int slot = e.getRawSlot();
        int picked = -1;
        // Maps the raw slot to a button index; clicks outside the button slots, including in the
        // player's own inventory, are ignored.
        for (int i = 0; i < BTN_SLOTS.length; i++) if (BTN_SLOTS[i] == slot) picked = i;
        if (picked < 0) return;
        ItemStack clicked = inventory.getItem(slot);
        if (clicked == null) return;
        // Compares by material rather than position because the buttons are reshuffled every
        // round.
        if (clicked.getType() == COLORS[targetColor]) {
            Text.play(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.5f);
            nextRound();
        } else {
            Text.play(player, Sound.ENTITY_VILLAGER_NO, 1);
            finish();
        }
    }

    private void finish() {
        ended = true;
        if (timeoutTask != null) timeoutTask.cancel();
        EvvonexGames.get().stats().incrementPlays(player.getUniqueId(), "color");
        // round - 1 is the number of rounds cleared: failing in round 3 scores 2, and a full clear
        // scores 10.
        boolean record = EvvonexGames.get().stats().recordBest(player.getUniqueId(), "color", round - 1);
        // The fraction is rounds cleared out of ten, so 2 cleared gives 0.2.
        double frac = Math.min(1.0, (round - 1) / 10.0);
        // The reward and the inventory close run on a later tick rather than inside the current
        // click or timer callback.
        Bukkit.getScheduler().runTask(EvvonexGames.get(), () -> {
            EvvonexGames.get().rewards().award(player, "Color Match (R" + (round - 1) + ")", frac, record);
            player.closeInventory();
        });
    }

    @Override
    public void onClose(InventoryCloseEvent e) {
        // Closing early only stops the timer; no play is recorded and no reward given.
        if (timeoutTask != null) timeoutTask.cancel();
    }
}
