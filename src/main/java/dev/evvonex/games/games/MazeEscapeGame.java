/*
 * Runs a timed maze on a 7-by-5 grid drawn inside the border of a 54-slot menu. The constructor
 * reads the time limit and generates random walls; opening the menu records the start time and
 * starts a once-per-second countdown. A click on a floor cell next to the player moves them and
 * redraws the grid, and reaching the exit or running out of time calls finish, which records stats
 * and awards a reward based on elapsed seconds.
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

public class MazeEscapeGame extends Menu {
    private static final int W = 7, H = 5;
    /**
     * Indexed as maze[y][x]; 1 is a wall and 0 is floor.
     */
    private final int[][] maze = new int[H][W];
    private int px = 0, py = 0;
    private int ex, ey;
    private int timeLeft;
    private BukkitTask task;
    private long start;
    private boolean ended = false;
    private final Random rng = new Random();

    public MazeEscapeGame(Player p) {
        super(p, 54, "&2&lMaze Escape");
        this.timeLeft = EvvonexGames.get().getConfig().getInt("games.maze-escape.time-seconds", 45);
        genMaze();
    }

    private void genMaze() {
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                maze[y][x] = rng.nextDouble() < 0.25 ? 1 : 0;
        // top row and right column stay open so the exit is always reachable
        for (int x = 0; x < W; x++) maze[0][x] = 0;
        for (int y = 0; y < H; y++) maze[y][W - 1] = 0;
        maze[0][0] = 0;
        // The exit is the bottom-right cell, and the player starts at the top-left one.
        ex = W - 1; ey = H - 1;
        maze[ey][ex] = 0;
    }

    @Override
    public void build() {
        fillBorder();
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Cell (x, y) maps to slot 10 + y * 9 + x, placing the grid in columns 1 to 7 of
                // rows 1 to 5.
                int slot = 10 + y * 9 + x;
                ItemStack it;
                if (x == px && y == py) it = Text.name(new ItemStack(Material.PLAYER_HEAD), "&aYou");
                else if (x == ex && y == ey) it = Text.name(new ItemStack(Material.EMERALD_BLOCK), "&aExit");
                else if (maze[y][x] == 1) it = Text.name(new ItemStack(Material.STONE_BRICKS), "&8Wall");
                else it = Text.name(new ItemStack(Material.LIGHT_GRAY_STAINED_GLASS_PANE), "&7Floor");
                inventory.setItem(slot, it);
            }
        }
    }

    @Override
    public void open() {
        super.open();
        start = System.currentTimeMillis();
        // The first decrement happens one second after opening, and each later one a second after
        // the last.
        task = Bukkit.getScheduler().runTaskTimer(EvvonexGames.get(), () -> {
            if (ended) return;
            timeLeft--;
            if (timeLeft <= 0) finish(false);
        }, 20L, 20L);
    }

    @Override
    public void onClick(InventoryClickEvent e) {
        if (ended) return;
        int slot = e.getRawSlot();
        // Reverses the mapping used in build: slot 20 gives gx = 1 and gy = 1.
        int gx = slot % 9 - 1, gy = slot / 9 - 1;
        if (gx < 0 || gx >= W || gy < 0 || gy >= H) return;
        int dx = Math.abs(gx - px), dy = Math.abs(gy - py);
        // Only a single orthogonal step is accepted; clicking the player's own cell or a diagonal
        // does nothing.
        if (dx + dy != 1) return;
        if (maze[gy][gx] == 1) {
            Text.play(player, Sound.BLOCK_STONE_HIT, 1);
            return;
        }
        px = gx; py = gy;
        Text.play(player, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.5f);
        // The whole grid is redrawn so the cell just left shows as floor again.
        build();
        if (px == ex && py == ey) finish(true);
    }

    private void finish(boolean won) {
        ended = true;
        if (task != null) task.cancel();
        EvvonexGames.get().stats().incrementPlays(player.getUniqueId(), "maze");
        long seconds = (System.currentTimeMillis() - start) / 1000;
        // A win scores 1 - seconds / 45 with a floor of 0.2, so 9 seconds gives 0.8; a timeout
        // scores 0.05.
        double frac = won ? Math.max(0.2, 1.0 - (seconds / 45.0)) : 0.05;
        // Lower times count as better, and only wins are submitted as a best.
        boolean record = won && EvvonexGames.get().stats().recordBestLow(player.getUniqueId(), "maze", (int) seconds);
        Bukkit.getScheduler().runTask(EvvonexGames.get(), () -> {
            EvvonexGames.get().rewards().award(player, won ? "Maze " + seconds + "s" : "Maze (failed)", frac, record);
            player.closeInventory();
        });
    }

    @Override
    public void onClose(InventoryCloseEvent e) { if (task != null) task.cancel(); }
}
