/*
 * Plays each game from the hub to its end through the test server: a test opens games with play or
 * console lines, clicks slots of alex's top inventory, reads item types and colour-stripped names
 * from it, and reads chat, titles, sounds and boss bars from out. Most games end in recorded,
 * which checks one play, the best score, the reward line and the closed menu. The tic-tac-toe
 * helpers read the board as nine strings, "You", "AI" or "Empty", and the Simon tests carry a
 * white array through watch across rounds.
 */
package dev.evvonex.games;

import static org.bukkit.Material.BOOK;
import static org.bukkit.Material.CHEST;
import static org.bukkit.Material.FEATHER;
import static org.bukkit.Material.LIME_STAINED_GLASS_PANE;
import static org.bukkit.Material.PLAYER_HEAD;
import static org.bukkit.Material.STONE_BRICKS;
import static org.bukkit.Material.TOTEM_OF_UNDYING;
import static org.bukkit.Material.WHITE_WOOL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** Each game played from the hub to its end, reading the screen as a player would. */
class GamesTest extends ServerTest {
    /**
     * Board cells 0 to 8, left to right and top to bottom, map to these slots, three per inventory
     * row of nine, so the centre cell 4 is slot 22.
     */
    private static final int[] BOARD = {12, 13, 14, 21, 22, 23, 30, 31, 32};
    /**
     * The eight three-in-a-row lines as cell indexes: three rows, three columns, then the two
     * diagonals.
     */
    private static final int[][] LINES = {{0,1,2},{3,4,5},{6,7,8},{0,3,6},{1,4,7},{2,5,8},{0,4,8},{2,4,6}};
    /**
     * watch reports pads by their index here, so pad 2 is slot 15.
     */
    private static final int[] PADS = {11, 13, 15, 22};

    /** The first number that pattern finds in what was said, e.g. the seconds a game took. */
    private int number(String pattern) {
        // Lines are searched oldest first, so the earliest match wins; group 1 must be digits.
        for (String line : out) {
            Matcher m = Pattern.compile(pattern).matcher(line);
            if (m.find()) return Integer.parseInt(m.group(1));
        }
        throw new AssertionError(pattern + " not in " + out);
    }

    /**
     * b[i] is the stripped name of cell i, read in BOARD order.
     */
    private String[] board() {
        String[] b = new String[9];
        for (int i = 0; i < 9; i++) b[i] = name(BOARD[i]);
        return b;
    }

    /** The cells that complete a line for who. */
    private static List<Integer> completing(String[] b, String who) {
        // Each line holding exactly two of who's marks adds its third cell if that reads Empty, so
        // a cell finishing two lines is listed twice. With You in cells 0 and 1 only, line {0,1,2}
        // alone qualifies, giving [2].
        List<Integer> cells = new ArrayList<>();
        for (int[] l : LINES) {
            long mine = Arrays.stream(l).filter(i -> b[i].equals(who)).count();
            for (int i : l) if (mine == 2 && b[i].equals("Empty")) cells.add(i);
        }
        return cells;
    }

    private static boolean line(String[] b, String who) {
        return Arrays.stream(LINES).anyMatch(l -> Arrays.stream(l).allMatch(i -> b[i].equals(who)));
    }

    /**
     * A full board with no line is a draw and also ends the game.
     */
    private static boolean over(String[] b) {
        return line(b, "You") || line(b, "AI") || !Arrays.asList(b).contains("Empty");
    }

    @Test
    void ticTacToePlaysAgainstTheAiToAResult() throws Exception {
        play(11);
        assertEquals(List.of("Easy", "Medium", "Hard"), List.of(name(11), name(13), name(15)));
        // Picks Easy; the loop after it plays the first Empty cell each turn and reads the board
        // again after every click, because the AI's reply changes it.
        click(11);
        while (!over(board())) click(BOARD[Arrays.asList(board()).indexOf("Empty")]);
        // The best recorded is 100 for a win and 0 otherwise, and the streak is 1 only after a
        // win.
        boolean won = line(board(), "You");
        run("tick 20");
        recorded("tictactoe", won ? 100 : 0, "[\\d,]+", "Tic Tac Toe");
        assertEquals(won ? 1 : 0, stats().getStreak(alex()));
    }

    @Test
    void hardAiNeverLoses() throws Exception {
        start(false);
        run("join alex");
        explore(new ArrayList<>());
    }

    /** Replays the moves against Hard, then every next move. */
    private void explore(List<Integer> moves) {
        // Each call opens a fresh Hard game and replays the whole move list, since a played game
        // is never rewound.
        run("cmd alex games", "click alex 11", "click alex 15");
        for (int m : moves) click(BOARD[m]);
        String[] b = board();
        // The message supplier prints the moves that led to a player line, so a failing path can
        // be replayed by hand.
        assertFalse(line(b, "You"), moves::toString);
        if (over(b)) return;
        for (int i = 0; i < 9; i++) {
            if (!b[i].equals("Empty")) continue;
            // The move is added, explored, then removed, so moves is back as it was before the
            // next empty cell is tried.
            moves.add(i);
            explore(moves);
            moves.remove(moves.size() - 1);
        }
    }

    @Test
    void mediumAiTakesAWinElseBlocks() throws Exception {
        start(false);
        run("join alex");
        // Unseeded, so each run plays other random moves; the last assertion needs both a win
        // chance and a block chance somewhere in the forty games.
        Random rng = new Random();
        int wins = 0, blocks = 0;
        for (int game = 0; game < 40; game++) {
            run("cmd alex games", "click alex 11", "click alex 13");
            for (String[] b = board(); !over(b); b = board()) {
                List<Integer> empty = new ArrayList<>();
                for (int i = 0; i < 9; i++) if (b[i].equals("Empty")) empty.add(i);
                int move = empty.get(rng.nextInt(empty.size()));
                // The player's move is applied to the copy b before the click, so win and block
                // are worked out on the board the AI has to answer.
                b[move] = "You";
                List<Integer> win = completing(b, "AI"), block = completing(b, "You");
                click(BOARD[move]);
                // A move that ended the game gets no AI reply to check.
                if (over(b)) break;
                String[] after = board();
                int ai = -1;
                // The AI's move is the cell that reads AI now but did not in b.
                for (int i = 0; i < 9; i++) if (after[i].equals("AI") && !b[i].equals("AI")) ai = i;
                // A possible win is checked first, so when both exist the AI must take the win.
                if (!win.isEmpty()) { assertTrue(win.contains(ai)); wins++; }
                else if (!block.isEmpty()) { assertTrue(block.contains(ai)); blocks++; }
            }
        }
        assertTrue(wins > 0 && blocks > 0);
    }

    @Test
    void flappyFlapsUpThenFallsOut() throws Exception {
        // Slots run nine to a row, so the feather at 19 is row 2, column 1, and after the flap it
        // is at 10, one row higher.
        play(12);
        run("tick 4");
        assertEquals(FEATHER, at(19));
        click(40);
        run("tick 4");
        assertEquals(FEATHER, at(10));
        // Forty ticks with no flap end the game at score 0, paying 500.
        run("tick 40");
        recorded("flappy", 0, "500", "Flappy Bird (0)");
    }

    @Test
    void totemsScoreWithComboAndFakesCostOne() throws Exception {
        start(false);
        EvvonexGames.get().getConfig().set("games.totem-clicker.duration-seconds", 20);
        run("join alex", "cmd alex games", "click alex 13");
        int totems = 0;
        boolean fake = false;
        // Every eight ticks all 54 slots are scanned: four totems are clicked, then one fake; the
        // search stops after the fake or 380 ticks.
        for (int t = 0; t < 380 && !fake; t += 8) {
            run("tick 8");
            for (int s = 0; s < 54; s++) {
                if (totems < 4 && at(s) == TOTEM_OF_UNDYING) { click(s); totems++; }
                else if (totems == 4 && !fake && name(s).equals("Fake! -1")) { click(s); fake = true; }
            }
        }
        // Clicks below the menu or outside the window change nothing.
        run("click alex 54", "click alex -999", "tick 400");
        List<Integer> scores = new ArrayList<>();
        // Keeps each score the boss bar shows, dropping repeats of the last one kept.
        for (String l : out) {
            Matcher m = Pattern.compile("\\[bossbar] .*Score: (\\d+)").matcher(l);
            if (m.find() && (scores.isEmpty() || scores.get(scores.size() - 1) != Integer.parseInt(m.group(1))))
                scores.add(Integer.parseInt(m.group(1)));
        }
        // Three totems give 1, 2, 3; the fourth adds 2 with the combo, giving 5; the fake takes
        // one, leaving 4, the best recorded.
        assertEquals(List.of(0, 1, 2, 3, 5, 4), scores);
        assertTrue(said("alex: [bossbar] removed"));
        recorded("totem", 4, "750", "Totem Clicker (4)");
    }

    @Test
    void memoryMatchesEveryPair() throws Exception {
        play(14);
        // Columns 1 to 7 of rows 1 to 4: 28 cards, 14 pairs.
        int[] cards = {10,11,12,13,14,15,16, 19,20,21,22,23,24,25, 28,29,30,31,32,33,34, 37,38,39,40,41,42,43};
        Map<Integer, Material> seen = new HashMap<>();
        // The first pass turns up neighbours two at a time and notes both faces while they show.
        for (int i = 0; i < cards.length; i += 2) {
            click(cards[i]);
            click(cards[i + 1]);
            seen.put(cards[i], at(cards[i]));
            seen.put(cards[i + 1], at(cards[i + 1]));
            if (at(cards[i]) == at(cards[i + 1])) continue;
            // A differing pair is face down again after 20 ticks; a matching pair stays up and is
            // skipped.
            run("tick 20");
            assertEquals(List.of(BOOK, BOOK), List.of(at(cards[i]), at(cards[i + 1])));
        }
        // The second pass pairs the cards still face down by the faces noted: if slots 10 and 25
        // both showed DIAMOND, reaching 10 stores it and reaching 25 clicks 10 then 25.
        Map<Material, Integer> waiting = new HashMap<>();
        seen.forEach((slot, m) -> {
            if (at(slot) != BOOK) return;
            Integer mate = waiting.remove(m);
            if (mate == null) waiting.put(m, slot);
            else { click(mate); click(slot); }
        });
        run("tick");
        int seconds = number("Memory Match \\((\\d+)s\\)");
        recorded("memory", seconds, "3,000", "Memory Match (" + seconds + "s)");
    }

    @Test
    void treasureHintsLeadToTheChest() throws Exception {
        play(15);
        int found = -1;
        for (int s = 0; found < 0; s++) {
            click(s);
            if (at(s) == CHEST) found = s;
        }
        for (int s = 0; s < found; s++) {
            // Hints follow Manhattan distance with column slot % 9 and row slot / 9: with the
            // chest at 20, slot 0 is 2 + 2 = 4 away and reads Cool.
            int d = Math.abs(s % 9 - found % 9) + Math.abs(s / 9 - found / 9);
            assertEquals(d <= 1 ? "HOT!" : d <= 3 ? "Warm" : d <= 6 ? "Cool" : "Cold", name(s));
        }
        run("tick 20");
        // Every slot from 0 to the chest was clicked once, so tries are found + 1.
        recorded("treasure", found + 1, "[\\d,]+", "Treasure Hunt (" + (found + 1) + " tries)");
    }

    @Test
    void reactionClickAfterTheGreen() throws Exception {
        play(29);
        int waited = 0;
        // Counts ticks until slot 0 turns lime; the wait must be 30 to 99 ticks.
        for (; at(0) != LIME_STAINED_GLASS_PANE; waited++) run("tick");
        assertTrue(waited >= 30 && waited < 100, "waited " + waited);
        click(4);
        run("tick");
        int ms = number("alex: Reaction: (\\d+)ms");
        recorded("reaction", ms, "[\\d,]+", "Reaction " + ms + "ms");
    }

    /** Ticks until alex is told it is his turn for the nth time, noting each pad that flashes white. */
    private List<Integer> watch(int n, boolean[] white) {
        List<Integer> flashed = new ArrayList<>();
        while (true) {
            for (int i = 0; i < 4; i++) {
                boolean w = at(PADS[i]) == WHITE_WOOL;
                if (w && !white[i]) flashed.add(i);
                white[i] = w;
            }
            // out keeps every line, so round n is reached at n turn messages; the check comes
            // before the tick.
            if (out.stream().filter("alex: Your turn!"::equals).count() == n) return flashed;
            run("tick");
        }
    }

    @Test
    void simonRepeatedForEightRoundsWins() throws Exception {
        play(30);
        boolean[] white = new boolean[4];
        for (int round = 1; round <= 8; round++) {
            List<Integer> flashed = watch(round, white);
            assertEquals(round, flashed.size());
            for (int pad : flashed) click(PADS[pad]);
            // Pad states are read again after the clicks, so pads the clicks lit are not taken as
            // the next round's first flash.
            for (int i = 0; i < 4; i++) white[i] = at(PADS[i]) == WHITE_WOOL;
        }
        run("tick");
        recorded("simon", 8, "3,000", "Simon Says (R8)");
    }

    @Test
    void numberFoundByItsHints() throws Exception {
        start(false);
        EvvonexGames.get().getConfig().set("games.number-guesser.max-number", 50);
        run("join alex", "cmd alex games", "click alex 31");
        // Only 45 papers fit, and every number in the hinted range has its paper.
        assertEquals("§7Range: §f1 - 45", top().getItem(4).getItemMeta().getLore().get(0));
        // Paper #n is at slot 8 + n, #1 at 9 and #45 at 53.
        for (int n = 1; n <= 45; n++) assertEquals("#" + n, name(8 + n));
        int low = 1, high = 45, tries = 0;
        while (true) {
            // The first guess is (1 + 45) / 2 = 23; HIGHER makes the range 24 - 45, which slot 4's
            // lore must then show. before limits said to this guess's replies.
            int guess = (low + high) / 2, before = out.size();
            click(8 + guess);
            tries++;
            List<String> said = out.subList(before, out.size());
            if (said.contains("alex: HIGHER!")) low = guess + 1;
            else if (said.contains("alex: LOWER!")) high = guess - 1;
            else break;
            assertEquals("§7Range: §f" + low + " - " + high, top().getItem(4).getItemMeta().getLore().get(0));
        }
        run("tick");
        recorded("number", tries, "[\\d,]+", "Number Guess (" + tries + ")");
    }

    @Test
    void colorMatchedTenTimesWins() throws Exception {
        play(32);
        for (int round = 0; round < 10; round++) {
            Material target = at(13);
            for (int s : new int[]{19, 20, 21, 23, 24, 25}) if (at(s) == target) { click(s); break; }
        }
        run("tick");
        recorded("color", 10, "3,000", "Color Match (R10)");
    }

    @Test
    void mazeWallsBlockAndTheExitWins() throws Exception {
        // Layouts differ between games, so the maze is reopened until slot 19 is a wall.
        play(33);
        while (at(19) != STONE_BRICKS) run("close alex", "cmd alex games", "click alex 33");
        click(19);
        assertEquals(PLAYER_HEAD, at(10));
        assertTrue(said("alex: [sound] BLOCK_STONE_HIT"));
        // The top row and the right column are always open.
        for (int s : new int[]{11, 12, 13, 14, 15, 16, 25, 34, 43, 52}) click(s);
        // The walk went along row 1 to 16 and down column 7 to 52 (5 × 9 + 7); the seconds taken
        // are the best.
        run("tick");
        int seconds = number("Maze (\\d+)s");
        recorded("maze", seconds, "[\\d,]+", "Maze " + seconds + "s");
    }

    @Test
    void lostGamesPayTheLowRewardAndKeepTheBest() throws Exception {
        // Loses four games in turn: a wrong Simon pad, a reaction click before the green, a colour
        // round left 56 ticks and a maze left 901 ticks.
        play(30);
        int flashed = watch(1, new boolean[4]).get(0);
        // (flashed + 1) % 4 is never the flashed pad, so round 1 is lost and its best is 1.
        click(PADS[(flashed + 1) % 4]);
        run("tick", "cmd alex games", "click alex 29", "click alex 0", "tick");
        assertTrue(said("alex: Too early!"));
        run("cmd alex games", "click alex 32", "tick 56");
        assertTrue(said("alex: Too slow!"));
        run("tick", "cmd alex games", "click alex 33", "tick 901");
        recorded("simon", 1, "813", "Simon Says (R1)");
        recorded("reaction", 0, "625", "Reaction (failed)");
        recorded("color", 0, "500", "Color Match (R0)");
        recorded("maze", 0, "625", "Maze (failed)");
    }

    @Test
    void numberGuesserRunsOutOfAttempts() throws Exception {
        play(31);
        click(9);
        // Paper #1 is the number once in forty-five games, and that game is won at once: play another.
        while (!said("alex: HIGHER!")) run("tick", "cmd alex games", "click alex 31", "click alex 9");
        // Taken after any game won on the way, so the failed game must add one play and leave the
        // best as it was.
        int plays = stats().getPlays(alex(), "number"), best = stats().getBest(alex(), "number");
        // Six more guesses of #1, each below the number, end the game out of attempts.
        for (int i = 0; i < 6; i++) click(9);
        run("tick");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("alex: Out of attempts! Number was ")));
        assertTrue(said("alex: [EvvonexGames] + $625 (Number Guess (failed))"));
        assertEquals(List.of(plays + 1, best), List.of(stats().getPlays(alex(), "number"), stats().getBest(alex(), "number")));
    }

    @Test
    void closingAGameEarlyRecordsNothing() throws Exception {
        start(false);
        run("join alex");
        for (int slot : new int[]{12, 13, 29, 30, 32, 33}) run("cmd alex games", "click alex " + slot, "tick 10", "close alex");
        // 2000 ticks outlast every game timer these tests wait out, so a game still running after
        // its close would have paid by now.
        run("tick 2000");
        assertEquals(0, stats().getTotalGames(alex()));
        assertFalse(out.stream().anyMatch(l -> l.startsWith("alex: [EvvonexGames]")), out::toString);
    }
}
