/*
 * Plays tic-tac-toe against a computer opponent in a 54-slot menu, after a small difficulty menu
 * picks easy, medium or hard. Each valid click places the player's mark and checks for a win or
 * draw. aiMove then places one mark, the board is checked again and the cells are redrawn. aiMove
 * plays randomly on easy, wins or blocks on medium, and runs a full minimax search on hard by
 * placing and removing marks on the shared board array. finish records the outcome, pays a reward
 * and closes the menu a second later.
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

public class TicTacToeGame extends Menu {

    /**
     * Board index to menu slot, row by row: indexes 0 to 2 are slots 12 to 14, and each later row
     * is 9 slots further down.
     */
    private static final int[] BOARD_SLOTS = {12, 13, 14, 21, 22, 23, 30, 31, 32};
    private final int difficulty; // 0 easy, 1 medium, 2 hard
    private final int[] board = new int[9]; // 0 empty, 1 player, 2 ai
    private boolean ended = false;
    private final Random rng = new Random();

    public TicTacToeGame(Player player, int difficulty) {
        // Any difficulty other than 0 or 1 is titled Hard, matching aiMove, which also treats
        // every other value as hard.
        super(player, 54, "&a&lTic Tac Toe &7- " + (difficulty == 0 ? "Easy" : difficulty == 1 ? "Medium" : "Hard"));
        this.difficulty = difficulty;
    }

    public static void openDifficulty(Player player) {
        new Menu(player, 27, "&a&lChoose Difficulty") {
            @Override
            public void build() {
                fillBorder();
                inventory.setItem(11, Text.name(new ItemStack(Material.LIME_WOOL), "&aEasy"));
                inventory.setItem(13, Text.name(new ItemStack(Material.YELLOW_WOOL), "&eMedium"));
                inventory.setItem(15, Text.name(new ItemStack(Material.RED_WOOL), "&cHard"));
            }
            @Override
            public void onClick(InventoryClickEvent e) {
                // Slots 11, 13 and 15 choose 0, 1 and 2; any other click leaves d at -1 and does
                // nothing.
                int d = e.getRawSlot() == 11 ? 0 : e.getRawSlot() == 13 ? 1 : e.getRawSlot() == 15 ? 2 : -1;
                if (d >= 0) new TicTacToeGame(player, d).open();
            }
        }.open();
    }

    @Override
    public void build() {
        fillBorder();
        for (int i = 0; i < BOARD_SLOTS.length; i++) inventory.setItem(BOARD_SLOTS[i], cell(i));
    }

    private ItemStack cell(int i) {
        Material mat;
        switch (board[i]) {
            case 1: mat = Material.LIME_STAINED_GLASS_PANE; break;
            case 2: mat = Material.RED_STAINED_GLASS_PANE; break;
            default: mat = Material.WHITE_STAINED_GLASS_PANE;
        }
        String name = board[i] == 1 ? "&aYou" : board[i] == 2 ? "&cAI" : "&7Empty";
        return Text.name(new ItemStack(mat), name);
    }

    @Override
    public void onClick(InventoryClickEvent e) {
        if (ended) return;
        int cell = indexOf(e.getRawSlot());
        // Ignores clicks outside the board and on cells already taken.
        if (cell < 0 || board[cell] != 0) return;
        board[cell] = 1;
        Text.play(player, Sound.UI_BUTTON_CLICK, 1f);
        if (checkWinner(1)) { finish(true, false); return; }
        // The draw check comes after the player's move because the player moves first and so fills
        // the ninth cell.
        if (full()) { finish(false, true); return; }
        // ai move
        int ai = aiMove();
        // aiMove returns -1 only when no cell is empty, which the full check above has already
        // ruled out.
        if (ai >= 0) board[ai] = 2;
        if (checkWinner(2)) { finish(false, false); return; }
        if (full()) { finish(false, true); return; }
        // Redraws the cells only when play continues; every ending redraws through finish instead.
        build();
    }

    private int indexOf(int slot) {
        for (int i = 0; i < BOARD_SLOTS.length; i++) if (BOARD_SLOTS[i] == slot) return i;
        return -1;
    }

    private boolean full() {
        for (int v : board) if (v == 0) return false;
        return true;
    }

    /**
     * The three rows, three columns and two diagonals, by board index.
     */
    private static final int[][] LINES = {
            {0,1,2},{3,4,5},{6,7,8},{0,3,6},{1,4,7},{2,5,8},{0,4,8},{2,4,6}
    };

    private boolean checkWinner(int p) {
        for (int[] l : LINES)
            if (board[l[0]] == p && board[l[1]] == p && board[l[2]] == p) return true;
        return false;
    }

    private int aiMove() {
        if (difficulty == 0) return randomEmpty();
        if (difficulty == 1) {
            int win = findWinning(2);
            if (win >= 0) return win;
            int block = findWinning(1);
            if (block >= 0) return block;
            return randomEmpty();
        }
        // hard: minimax
        int best = -1, bestScore = Integer.MIN_VALUE;
        // Tries each empty cell as the AI's move and scores the reply with the player to move;
        // only a strictly greater score replaces best, so the first of several equal cells is
        // kept.
        for (int i = 0; i < board.length; i++) {
            if (board[i] != 0) continue;
            board[i] = 2;
            int score = minimax(false, 0);
            board[i] = 0;
            if (score > bestScore) { bestScore = score; best = i; }
        }
        return best;
    }

    /**
     * Scores the board from the AI's side: an AI win scores 10 minus depth and a player win depth
     * minus 10, so quicker wins and slower losses rank higher; an AI win found at depth 2 scores
     * 8, and a full board with no line scores 0. Each trial mark is undone after its recursive
     * call, so the board is unchanged on return.
     */
    private int minimax(boolean max, int depth) {
        if (checkWinner(2)) return 10 - depth;
        if (checkWinner(1)) return depth - 10;
        if (full()) return 0;
        int best = max ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        for (int i = 0; i < board.length; i++) {
            if (board[i] != 0) continue;
            board[i] = max ? 2 : 1;
            int s = minimax(!max, depth + 1);
            board[i] = 0;
            best = max ? Math.max(best, s) : Math.min(best, s);
        }
        return best;
    }

    /**
     * Returns the empty cell of the first line, in LINES order, holding two marks of p and an
     * empty third; a line with two of p and one opposing mark is skipped because empty stays -1.
     * Called with 2 to win and with 1 to block.
     */
    private int findWinning(int p) {
        for (int[] l : LINES) {
            int count = 0, empty = -1;
            for (int idx : l) {
                if (board[idx] == p) count++;
                else if (board[idx] == 0) empty = idx;
            }
            if (count == 2 && empty >= 0) return empty;
        }
        return -1;
    }

    private int randomEmpty() {
        // Collects empty indexes at the front of the array and picks one uniformly; -1 when none
        // remain.
        int[] empty = new int[board.length];
        int count = 0;
        for (int i = 0; i < board.length; i++) if (board[i] == 0) empty[count++] = i;
        return count == 0 ? -1 : empty[rng.nextInt(count)];
    }

    private void finish(boolean win, boolean draw) {
        ended = true;
        // Redraws so the last move, including an AI's winning mark, is visible before the menu
        // closes.
        build();
        EvvonexGames.get().stats().incrementPlays(player.getUniqueId(), "tictactoe");
        // A win pays 0.7 on easy, 0.85 on medium and 1.0 on hard; a draw pays 0.3 and a loss 0.1.
        double rate = win ? 0.7 + difficulty * 0.15 : (draw ? 0.3 : 0.1);
        if (win) EvvonexGames.get().stats().recordWin(player.getUniqueId(), "tictactoe");
        else if (!draw) EvvonexGames.get().stats().recordLoss(player.getUniqueId(), "tictactoe");
        // Wins submit 100, 200 or 300 by difficulty, while draws and losses submit 0.
        boolean best = EvvonexGames.get().stats().recordBest(player.getUniqueId(), "tictactoe", win ? (difficulty + 1) * 100 : 0);
        EvvonexGames.get().rewards().award(player, "Tic Tac Toe", rate, best);
        Text.play(player, win ? Sound.ENTITY_PLAYER_LEVELUP : Sound.ENTITY_VILLAGER_NO, 1f);
        // The final board stays in view for a second, then the menu closes like every game's.
        Bukkit.getScheduler().runTaskLater(EvvonexGames.get(), player::closeInventory, 20L);
    }
}
