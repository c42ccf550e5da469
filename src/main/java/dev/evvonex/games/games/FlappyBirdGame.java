/*
 * Runs a Flappy Bird style game on the 6-by-9 grid of a 54-slot menu, with the bird fixed in
 * column 1 and pipes scrolling left from column 8. Opening the menu starts a repeating task whose
 * period comes from config; each tick applies gravity, moves the bird and pipes, checks
 * collisions, spawns pipes and redraws the whole grid. Any click sets an upward velocity. Leaving
 * the top or bottom edge or hitting a pipe wall calls gameOver, which stops the task, records
 * stats and schedules the reward.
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

public class FlappyBirdGame extends Menu {
    private static final int COLS = 9, ROWS = 6;
    private int birdRow = 2;
    private double velocity = 0;
    /**
     * Two pipe entries; a column of -1 marks an entry as free, and pipeGapRow holds the open row
     * of each.
     */
    private int[] pipeCol = {-1, -1};
    private int[] pipeGapRow = {2, 3};
    private int score = 0;
    private BukkitTask task;
    private boolean ended = false;
    private final Random rng = new Random();
    private int tick = 0;

    public FlappyBirdGame(Player p) { super(p, 54, "&b&lFlappy Bird &7- Score: 0"); }

    @Override
    public void build() { draw(); }

    @Override
    public void open() {
        super.open();
        startLoop();
    }

    private void startLoop() {
        int speed = EvvonexGames.get().getConfig().getInt("games.flappy-bird.speed-ticks", 4);
        task = Bukkit.getScheduler().runTaskTimer(EvvonexGames.get(), this::tick, speed, speed);
    }

    private void tick() {
        if (ended) return;
        tick++;
        // The row moves by the rounded velocity before clamping: from rest, velocities 0.4 then
        // 0.8 move the bird 0 then 1 row down; after a flap of -1.5 the next tick gives -1.1, one
        // row up.
        velocity += 0.4;
        birdRow += (int) Math.round(velocity);
        velocity = Math.max(-2, Math.min(2, velocity));
        if (birdRow < 0 || birdRow >= ROWS) { gameOver(); return; }
        for (int i = 0; i < pipeCol.length; i++) {
            if (pipeCol[i] < 0) continue;
            pipeCol[i]--;
            // the pipe has reached the bird's column: the bird must sit in the gap
            if (pipeCol[i] == 1) {
                if (birdRow != pipeGapRow[i]) { gameOver(); return; }
                score++;
                announceScore();
            }
            // Keeps a pipe that has moved past column 0 marked free so the spawn step can reuse
            // its entry.
            if (pipeCol[i] < 0) pipeCol[i] = -1;
        }
        // Every fourth tick a pipe spawns at the right edge in the first free entry with a random
        // gap row; if both entries are busy the spawn waits for the next multiple of four.
        if (tick % 4 == 0) {
            for (int i = 0; i < pipeCol.length; i++) {
                if (pipeCol[i] < 0) {
                    pipeCol[i] = COLS - 1;
                    pipeGapRow[i] = rng.nextInt(ROWS);
                    break;
                }
            }
        }
        draw();
    }

    private void announceScore() {
        player.sendMessage("§b§lFlappy §7| Score: §f" + score);
        Text.play(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.5f);
    }

    private void draw() {
        inventory.clear();
        ItemStack sky = Text.name(new ItemStack(Material.LIGHT_BLUE_STAINED_GLASS_PANE), "&r");
        // The inventory is cleared and repainted in full every tick; row r, column c maps to slot
        // r * 9 + c.
        for (int i = 0; i < size; i++) inventory.setItem(i, sky);
        if (birdRow >= 0 && birdRow < ROWS) {
            int slot = birdRow * COLS + 1;
            inventory.setItem(slot, Text.name(new ItemStack(Material.FEATHER), "&e&lBird"));
        }
        ItemStack pipe = Text.name(new ItemStack(Material.GREEN_STAINED_GLASS_PANE), "&2Pipe");
        for (int i = 0; i < pipeCol.length; i++) {
            if (pipeCol[i] < 0) continue;
            for (int r = 0; r < ROWS; r++) {
                // A pipe fills its whole column except the single gap row.
                if (r != pipeGapRow[i]) {
                    inventory.setItem(r * COLS + pipeCol[i], pipe);
                }
            }
        }
    }

    @Override
    public void onClick(InventoryClickEvent e) {
        if (ended) return;
        // A flap replaces the velocity rather than adding to it, so several clicks between ticks
        // act as one.
        velocity = -1.5;
        Text.play(player, Sound.ENTITY_CHICKEN_AMBIENT, 1.5f);
    }

    private void gameOver() {
        ended = true;
        if (task != null) task.cancel();
        EvvonexGames.get().stats().incrementPlays(player.getUniqueId(), "flappy");
        boolean record = EvvonexGames.get().stats().recordBest(player.getUniqueId(), "flappy", score);
        // Twenty pipes earn the full fraction; 5 pipes give 0.25.
        double frac = Math.min(1.0, score / 20.0);
        Bukkit.getScheduler().runTask(EvvonexGames.get(), () -> {
            EvvonexGames.get().rewards().award(player, "Flappy Bird (" + score + ")", frac, record);
            player.closeInventory();
        });
    }

    @Override
    public void onClose(InventoryCloseEvent e) {
        // Closing mid-game marks it ended and stops the loop without recording a play or awarding
        // anything.
        if (!ended && task != null) { ended = true; task.cancel(); }
    }
}
