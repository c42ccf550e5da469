/*
 * Runs a timed click game in a 54-slot menu of gray panes. After opening, one timer places a totem
 * or a fake item in a random slot every 8 ticks and may clear another slot back to gray. A second
 * timer counts down once per second and refreshes a boss bar with time, score and combo. Clicking
 * a totem adds the combo multiplier to the score; clicking a fake costs a point and resets the
 * combo. When time runs out, finish stops both timers, removes the bar and pays a reward by score
 * tier, while closing the menu early only stops them.
 */
package dev.evvonex.games.games;

import dev.evvonex.games.EvvonexGames;
import dev.evvonex.games.gui.Menu;
import dev.evvonex.games.util.Text;

import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class TotemClickerGame extends Menu {

    private final Random rng = new Random();
    private int score = 0;
    private int combo = 0;
    private int timeLeft;
    private BukkitTask spawnTask, tickTask;
    private BossBar bar;
    private boolean ended = false;
    /**
     * Material names from config; they pick the fake items and also decide which slots spawn may
     * clear.
     */
    private final List<String> fakes;

    public TotemClickerGame(Player player) {
        super(player, 54, "&6&lTotem Clicker &7- 0 clicks");
        this.timeLeft = EvvonexGames.get().getConfig().getInt("games.totem-clicker.duration-seconds", 60);
        this.fakes = EvvonexGames.get().getConfig().getStringList("games.totem-clicker.fake-materials");
    }

    @Override
    public void build() {
        for (int i = 0; i < size; i++) inventory.setItem(i, Text.name(new ItemStack(Material.GRAY_STAINED_GLASS_PANE), "&r"));
    }

    @Override
    public void open() {
        super.open();
        bar = Bukkit.createBossBar("§6Totem Clicker §7| §eTime: §f" + timeLeft + "s §7| §aScore: §f0 §7| §dCombo: §fx1", BarColor.YELLOW, BarStyle.SOLID);
        bar.addPlayer(player);
        // First spawn after 5 ticks, then every 8 ticks; the countdown first fires after 20 ticks
        // and then once a second.
        spawnTask = Bukkit.getScheduler().runTaskTimer(EvvonexGames.get(), this::spawn, 5L, 8L);
        tickTask = Bukkit.getScheduler().runTaskTimer(EvvonexGames.get(), this::tickSecond, 20L, 20L);
    }

    private void spawn() {
        if (ended) return;
        int slot = rng.nextInt(size);
        // About 70 percent of spawns are totems and 30 percent fakes; either can overwrite
        // whatever the slot held, including an existing totem.
        if (rng.nextDouble() < 0.7) {
            inventory.setItem(slot, Text.name(new ItemStack(Material.TOTEM_OF_UNDYING), "&6&lTotem +1"));
        } else {
            Material fake = Material.STONE;
            if (!fakes.isEmpty()) {
                // An entry that is not a valid Material name leaves the fake as STONE.
                try { fake = Material.valueOf(fakes.get(rng.nextInt(fakes.size()))); } catch (Exception ignored) {}
            }
            inventory.setItem(slot, Text.name(new ItemStack(fake), "&c&lFake! -1"));
        }
        // clear a random slot if it holds a totem or fake, so items disappear again
        int clearSlot = rng.nextInt(size);
        ItemStack existing = inventory.getItem(clearSlot);
        // Matching is by the configured names, so a STONE fallback is cleared only if STONE is in
        // the list.
        if (existing != null && (existing.getType() == Material.TOTEM_OF_UNDYING
                || fakes.contains(existing.getType().name()))) {
            inventory.setItem(clearSlot, Text.name(new ItemStack(Material.GRAY_STAINED_GLASS_PANE), "&r"));
        }
    }

    private void tickSecond() {
        if (ended) return;
        timeLeft--;
        updateBar();
        if (timeLeft <= 0) finish();
    }

    private void updateBar() {
        // The shown multiplier uses the same formula as onClick: combo 0 to 2 shows x1, 3 to 5
        // shows x2, and 6 to 8 shows x3.
        bar.setTitle("§6Totem Clicker §7| §eTime: §f" + timeLeft + "s §7| §aScore: §f" + score + " §7| §dCombo: §fx" + Math.max(1, combo / 3 + 1));
        // Progress is time left over the configured duration, clamped to 0..1; with the default 60
        // seconds, 45 seconds left gives 0.75.
        bar.setProgress(Math.max(0, Math.min(1, (double) timeLeft / EvvonexGames.get().getConfig().getInt("games.totem-clicker.duration-seconds", 60))));
    }

    @Override
    public void onClick(InventoryClickEvent e) {
        if (ended) return;
        int slot = e.getRawSlot();
        // Raw slots at or above size belong to the player's own inventory and are ignored.
        if (slot < 0 || slot >= size) return;
        ItemStack item = inventory.getItem(slot);
        if (item == null) return;
        if (item.getType() == Material.TOTEM_OF_UNDYING) {
            // The multiplier is taken before combo grows, so the first three totems in a row score
            // 1 each and the fourth scores 2.
            int mult = Math.max(1, combo / 3 + 1);
            score += mult;
            combo++;
            Text.play(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.5f);
            // turn slot back to gray
            inventory.setItem(slot, Text.name(new ItemStack(Material.GRAY_STAINED_GLASS_PANE), "&r"));
            updateBar();
        } else if (item.getType() != Material.GRAY_STAINED_GLASS_PANE) {
            // Any other non-gray item counts as a fake: the score drops by one but never below
            // zero, and the combo restarts.
            score = Math.max(0, score - 1);
            combo = 0;
            Text.play(player, Sound.ENTITY_VILLAGER_NO, 1f);
            inventory.setItem(slot, Text.name(new ItemStack(Material.GRAY_STAINED_GLASS_PANE), "&r"));
            updateBar();
        }
    }

    private void finish() {
        ended = true;
        if (spawnTask != null) spawnTask.cancel();
        if (tickTask != null) tickTask.cancel();
        if (bar != null) bar.removeAll();
        EvvonexGames.get().stats().incrementPlays(player.getUniqueId(), "totem");
        boolean best = EvvonexGames.get().stats().recordBest(player.getUniqueId(), "totem", score);
        // Score tiers: 45 falls in the 41-60 band and gives 0.5, and 81 or more gives 1.0.
        double rate = score <= 20 ? 0.1 : score <= 40 ? 0.3 : score <= 60 ? 0.5 : score <= 80 ? 0.75 : 1.0;
        // Award and close run on the next server tick.
        Bukkit.getScheduler().runTask(EvvonexGames.get(), () -> {
            EvvonexGames.get().rewards().award(player, "Totem Clicker (" + score + ")", rate, best);
            player.closeInventory();
        });
    }

    @Override
    public void onClose(InventoryCloseEvent e) {
        // Skipped after finish, which has already set ended and cleaned up; an early close ends
        // the game without stats or reward.
        if (!ended) {
            ended = true;
            if (spawnTask != null) spawnTask.cancel();
            if (tickTask != null) tickTask.cancel();
            if (bar != null) bar.removeAll();
        }
    }
}
