/*
 * Runs a guess-the-number game in which each number from 1 to max is a paper whose stack size is
 * that number. The constructor picks the target and limits; build lays out the papers and a hint
 * book. Each paper click counts an attempt, compares the stack size to the target and narrows the
 * range shown in the book. A correct guess or running out of attempts ends the game, records stats
 * and schedules the reward and the inventory close for a later tick.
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

public class NumberGuesserGame extends Menu {
    private final int target;
    private final int max;
    private final int maxAttempts;
    private int attempts = 0;
    private int low, high;
    private boolean ended = false;

    public NumberGuesserGame(Player p) {
        super(p, 54, "&f&lNumber Guesser");
        // At most 45, the papers that fit in slots 9 to 53.
        this.max = Math.min(45, EvvonexGames.get().getConfig().getInt("games.number-guesser.max-number", 50));
        this.maxAttempts = EvvonexGames.get().getConfig().getInt("games.number-guesser.max-attempts", 7);
        // nextInt(max) yields 0 to max - 1, so the target lies in 1 to max.
        this.target = 1 + new Random().nextInt(max);
        this.low = 1; this.high = max;
    }

    @Override
    public void build() {
        fillBorder();
        // Papers #1 to #max are placed in slots 9 to 53 (#1 at slot 9, #45 at slot 53).
        for (int i = 1; i <= max && i <= 45; i++) {
            int row = (i - 1) / 9;
            int col = (i - 1) % 9;
            // For example #10 lands at row 1, column 0, slot 18. Papers are set after fillBorder,
            // so they replace any border items in those slots.
            int slot = 9 + row * 9 + col;
            // the stack size carries the number the paper stands for
            ItemStack it = Text.name(new ItemStack(Material.PAPER, Math.max(1, Math.min(64, i))), "&f#" + i);
            inventory.setItem(slot, it);
        }
        updateInfo();
    }

    private void updateInfo() {
        ItemStack book = Text.name(new ItemStack(Material.BOOK), "&eHints");
        // Slot 4 is in the top border, so the book covers no paper.
        inventory.setItem(4, Text.lore(book, "&7Range: &f" + low + " - " + high, "&7Attempts: &f" + attempts + " / " + maxAttempts));
    }

    @Override
    public void onClick(InventoryClickEvent e) {
        if (ended) return;
        ItemStack cur = e.getCurrentItem();
        if (cur == null || cur.getType() != Material.PAPER) return;
        // The guess is read from the stack size, which build set to the paper's number.
        int guess = cur.getAmount();
        attempts++;
        if (guess == target) {
            ended = true;
            EvvonexGames.get().stats().incrementPlays(player.getUniqueId(), "number");
            boolean record = EvvonexGames.get().stats().recordBestLow(player.getUniqueId(), "number", attempts);
            // One attempt scores 1.0; with 7 allowed, 4 attempts score 1 - 3/7, about 0.57; the
            // floor is 0.1.
            double frac = Math.max(0.1, 1.0 - ((attempts - 1.0) / maxAttempts));
            Bukkit.getScheduler().runTask(EvvonexGames.get(), () -> {
                EvvonexGames.get().rewards().award(player, "Number Guess (" + attempts + ")", frac, record);
                player.closeInventory();
            });
            return;
        }
        // max and min keep the range from widening when a guess falls outside it: with target 30
        // and range 21 - 45, guessing 10 leaves low at 21.
        if (guess < target) { low = Math.max(low, guess + 1); player.sendMessage("§e§lHIGHER!"); }
        else { high = Math.min(high, guess - 1); player.sendMessage("§e§lLOWER!"); }
        Text.play(player, Sound.UI_BUTTON_CLICK, 1);
        // Checked after the hint so the last wrong guess still gets HIGHER or LOWER before the
        // failure message.
        if (attempts >= maxAttempts) {
            ended = true;
            player.sendMessage("§cOut of attempts! Number was " + target);
            EvvonexGames.get().stats().incrementPlays(player.getUniqueId(), "number");
            Bukkit.getScheduler().runTask(EvvonexGames.get(), () -> {
                // A failed game awards a fixed 0.05 with no record flag and submits no best.
                EvvonexGames.get().rewards().award(player, "Number Guess (failed)", 0.05, false);
                player.closeInventory();
            });
            return;
        }
        // Skipped once the game ends, so the book keeps the range shown before the final click.
        updateInfo();
    }
}
