/*
 * Runs a reaction-time test in a 27-slot menu: opening fills every slot with red panes and
 * schedules one delayed task that turns them lime and notes the time they turned. The first click
 * ends the game. A click before green is a failure and cancels the task, so green never appears; a
 * click after green is timed from that moment. The ready and ended flags carry state between the
 * scheduled task and the click handler. Closing the menu cancels the task if it is still pending.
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
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class ReactionGame extends Menu {

    private boolean ready = false;
    private boolean ended = false;
    private long greenAt;
    private BukkitTask task;

    public ReactionGame(Player player) {
        super(player, 27, "&a&lReaction Test &7- Wait for green");
    }

    @Override public void build() {
        fill(Material.RED_STAINED_GLASS_PANE, "&c&lWait...");
    }

    @Override
    public void open() {
        super.open();
        int min = EvvonexGames.get().getConfig().getInt("games.reaction.min-wait-ticks", 30);
        int max = EvvonexGames.get().getConfig().getInt("games.reaction.max-wait-ticks", 100);
        // The wait runs from min up to max minus one ticks, so the defaults 30 and 100 give 30 to
        // 99 ticks; when max is not above min, nextInt(1) returns 0 and the wait is exactly min.
        int wait = min + new Random().nextInt(Math.max(1, max - min));
        task = Bukkit.getScheduler().runTaskLater(EvvonexGames.get(), () -> {
            // Skips the switch to green if a click has already ended the game.
            if (ended) return;
            ready = true;
            greenAt = System.currentTimeMillis();
            fill(Material.LIME_STAINED_GLASS_PANE, "&a&lCLICK!");
            Text.play(player, Sound.BLOCK_NOTE_BLOCK_PLING, 2f);
        }, wait);
    }

    private void fill(Material m, String name) {
        for (int i = 0; i < size; i++) inventory.setItem(i, Text.name(new ItemStack(m), name));
    }

    @Override
    public void onClick(InventoryClickEvent e) {
        if (ended) return;
        if (!ready) {
            ended = true;
            if (task != null) task.cancel();
            player.sendMessage("§cToo early!");
            EvvonexGames.get().stats().incrementPlays(player.getUniqueId(), "reaction");
            // Award and close run on the next server tick, outside the click handler; a failed
            // attempt pays the 0.05 rate and never counts as a best.
            Bukkit.getScheduler().runTask(EvvonexGames.get(), () -> {
                EvvonexGames.get().rewards().award(player, "Reaction (failed)", 0.05, false);
                player.closeInventory();
            });
            return;
        }
        ended = true;
        // Milliseconds since the panes turned lime; for example 300 ms gives a rate of 1 - 150/600
        // = 0.75 below.
        int ms = (int) (System.currentTimeMillis() - greenAt);
        EvvonexGames.get().stats().incrementPlays(player.getUniqueId(), "reaction");
        boolean best = EvvonexGames.get().stats().recordBestLow(player.getUniqueId(), "reaction", ms);
        // reward: full at 150ms or less, falling linearly to the 0.1 floor at 690ms
        double rate = Math.max(0.1, Math.min(1.0, 1.0 - (ms - 150) / 600.0));
        player.sendMessage("§eReaction: §f" + ms + "ms");
        Bukkit.getScheduler().runTask(EvvonexGames.get(), () -> {
            EvvonexGames.get().rewards().award(player, "Reaction " + ms + "ms", rate, best);
            player.closeInventory();
        });
    }

    @Override
    public void onClose(InventoryCloseEvent e) {
        // Stops the pending switch to green when the player closes the menu before it fires.
        if (task != null) task.cancel();
    }
}
