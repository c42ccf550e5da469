/*
 * Checks the plug-in's life and its /games command through the test server: enabling, the written
 * config and stats files, the reload, stats and resetstats subcommands with their permission and
 * argument checks, tab completion, the hub's icons and buttons, the daily bonus and its 24-hour
 * wait, and reward amounts with the streak and Vault. Most tests start without an economy;
 * start(true) has one registered, and stats() reads the numbers directly.
 */
package dev.evvonex.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evvonex.games.reward.RewardService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The plug-in's life, its command, the hub and the rewards. */
class PluginTest extends ServerTest {

    @Test
    void enablesWritesConfigAndSavesStatsOnStop() throws Exception {
        start(false);
        File folder = new File(dir.toFile(), "EvvonexGames");
        assertTrue(said("[INFO] [EvvonexGames] EvvonexGames enabled. Vault: false"), out::toString);
        assertTrue(new File(folder, "config.yml").isFile());
        assertTrue(new File(folder, "stats.yml").isFile());
        // Hub slot 49 pays the default daily bonus of 500, and stop writes it to stats.yml.
        run("join alex", "cmd alex games", "click alex 49", "stop");
        assertTrue(Files.readString(folder.toPath().resolve("stats.yml")).contains("earned: 500.0"));
    }

    @Test
    void hubShowsTheGamesWithTheirStatsAndTheButtons() throws Exception {
        start(false);
        run("join alex");
        // Stats are set before the hub opens, so the maze icon at 33 shows best 7 and one play; an
        // unknown subcommand still opens the hub.
        stats().incrementPlays(alex(), "maze");
        stats().recordBest(alex(), "maze", 7);
        run("cmd alex games nosuchthing");
        assertEquals("EVVONEX GAMES", server.player("alex").view().getTitle().replaceAll("§.", ""));
        List<String> games = List.of("Tic Tac Toe", "Flappy Bird", "Totem Clicker", "Memory Match", "Treasure Hunt",
            "Reaction Test", "Simon Says", "Number Guesser", "Color Match", "Maze Escape");
        // Ten game icons in two rows of five, slots 11-15 and 29-33; the buttons follow at 48-50.
        int[] slots = {11, 12, 13, 14, 15, 29, 30, 31, 32, 33};
        for (int i = 0; i < slots.length; i++) assertEquals(games.get(i), name(slots[i]));
        assertTrue(top().getItem(33).getItemMeta().getLore().containsAll(List.of("§7Best Score: §f7", "§7Times Played: §f1")));
        assertEquals(List.of("Your Statistics", "Coins Earned", "Close"), List.of(name(48), name(49), name(50)));
    }

    @Test
    void reloadNeedsConsoleOrOp() throws Exception {
        start(false);
        // alex is op, bob is not; the console gets no hub, and bob may not reload.
        run("join alex op", "join bob", "cmd console games", "cmd bob games reload");
        assertTrue(said("console: Players only.") && said("bob: No permission."), out::toString);
        Path config = dir.resolve("EvvonexGames/config.yml");
        // The hub title is changed on disk; after the reload the next hub opens with it,
        // uncoloured.
        Files.writeString(config, Files.readString(config).replace("&6&lEVVONEX GAMES", "Arcade"));
        run("cmd console games reload", "cmd alex games reload", "cmd alex games");
        assertTrue(said("console: EvvonexGames config reloaded.") && said("alex: EvvonexGames config reloaded."));
        assertEquals("Arcade", server.player("alex").view().getTitle());
    }

    @Test
    void statsOfSelfOrAnOnlinePlayer() throws Exception {
        start(false);
        // carl never joined, so his lookup fails.
        run("join alex", "join bob", "cmd alex games stats", "cmd alex games stats bob", "cmd alex games stats carl");
        assertTrue(said("alex: === alex Stats ===") && said("alex: === bob Stats ==="), out::toString);
        assertTrue(said("alex: Player not found."));
    }

    @Test
    void resetstatsIsForOpsAndOnlinePlayers() throws Exception {
        start(false);
        // bob, not an op, claims 500 before trying resetstats.
        run("join alex op", "join bob", "cmd bob games", "click bob 49");
        UUID bob = server.player("bob").getUniqueId();
        run("cmd bob games resetstats alex", "cmd alex games resetstats", "cmd alex games resetstats carl");
        // bob's resetstats opens his hub instead, and his 500 stays.
        assertEquals("EVVONEX GAMES", server.player("bob").view().getTitle().replaceAll("§.", ""));
        assertTrue(said("alex: Usage: /games resetstats <player>") && said("alex: Player must be online."), out::toString);
        assertEquals(500, stats().getEarned(bob));
        run("cmd alex games resetstats bob");
        assertTrue(said("alex: Reset stats for bob"));
        assertEquals(0, stats().getEarned(bob));
    }

    @Test
    void tabCompletesTheSubcommands() throws Exception {
        start(false);
        // After "re" all three subcommands are expected, stats included; after "stats " an empty
        // list.
        run("join alex", "tab alex games re", "tab alex games stats ");
        assertTrue(said("alex: [tab] reload, stats, resetstats") && said("alex: [tab] "), out::toString);
    }

    @Test
    void hubButtonsPrintStatsPayTheDailyBonusOnceAndClose() throws Exception {
        start(false);
        EvvonexGames.get().getConfig().set("bonuses.daily-bonus", 1200);
        // Slot 49 pays once and refuses the second click, slot 48 prints the stats, slot 50 closes
        // the menu.
        run("join alex", "cmd alex games", "click alex 49", "click alex 49", "click alex 48");
        assertTrue(said("alex: [EvvonexGames] + $1,200 (daily)") && said("alex: Daily bonus claimed!"), out::toString);
        assertTrue(said("alex: Already claimed today. Come back tomorrow!") && said("alex: Money Earned: $1,200"));
        run("click alex 50");
        assertNull(top());
    }

    @Test
    void dailyBonusWaitsFullTwentyFourHours() throws Exception {
        Path stats = dir.resolve("EvvonexGames/stats.yml");
        Files.createDirectories(stats.getParent());
        // Built as offline-mode ids are, so the saved lastDaily values belong to alex and bob once
        // they join.
        String alex = UUID.nameUUIDFromBytes("OfflinePlayer:alex".getBytes()).toString();
        String bob = UUID.nameUUIDFromBytes("OfflinePlayer:bob".getBytes()).toString();
        // alex claimed 24 hours and a minute ago and may claim again; bob a minute under 24 hours
        // ago and may not.
        long now = System.currentTimeMillis(), day = 24 * 60 * 60 * 1000L;
        Files.writeString(stats, alex + ":\n  global:\n    lastDaily: " + (now - day - 60_000)
            + "\n" + bob + ":\n  global:\n    lastDaily: " + (now - day + 60_000) + "\n");
        start(false);
        run("join alex", "join bob", "cmd alex games", "click alex 49", "cmd bob games", "click bob 49");
        assertTrue(said("alex: Daily bonus claimed!") && said("bob: Already claimed today. Come back tomorrow!"), out::toString);
    }

    @Test
    void rewardIsClampedAddsTheStreakAndGoesThroughVault() throws Exception {
        start(true);
        assertTrue(said("[INFO] [EvvonexGames] EvvonexGames enabled. Vault: true"), out::toString);
        run("join alex");
        Player p = Bukkit.getPlayerExact("alex");
        RewardService rewards = EvvonexGames.get().rewards();
        // Two recorded wins give the streak the rewards add.
        stats().recordWin(alex(), "tictactoe");
        stats().recordWin(alex(), "simon");
        assertEquals(3200, rewards.award(p, "Test", 1.5, true));
        assertTrue(said("alex: [title] + $3,200 | + New High Score!") && said("alex: [EvvonexGames] + $3,200 (Test)"));
        // A ratio of -1 still pays 700, the clamped low end.
        assertEquals(700, rewards.award(p, "Test", -1, false));
        stats().recordLoss(alex(), "tictactoe");
        assertEquals(1500, rewards.award(p, "Test", 0.4, false));
        // Chances of 1 make both rolls succeed.
        EvvonexGames.get().getConfig().set("bonuses.lucky-chance", 1);
        EvvonexGames.get().getConfig().set("bonuses.jackpot-chance", 1);
        assertEquals(11000, rewards.award(p, "Test", 0, false));
        assertTrue(said("alex: [title] + $11,000 | Lucky x2!"));
        Economy economy = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
        // The balance is the four awards summed, 16,400, and the earned stat equals it.
        assertEquals(3200 + 700 + 1500 + 11000, economy.getBalance(p));
        assertEquals(economy.getBalance(p), stats().getEarned(alex()));
    }

    @Test
    void bestScoresKeepTheHighestOrTheLowest() throws Exception {
        start(false);
        run("join alex");
        // recordBest keeps the highest and returns true only on a change; recordBestLow keeps the
        // lowest: 9 is taken, 12 is not, 3 replaces 9.
        assertTrue(stats().recordBest(alex(), "flappy", 5));
        assertFalse(stats().recordBest(alex(), "flappy", 4));
        assertTrue(stats().recordBestLow(alex(), "maze", 9));
        assertFalse(stats().recordBestLow(alex(), "maze", 12));
        assertTrue(stats().recordBestLow(alex(), "maze", 3));
        assertEquals(List.of(5, 3), List.of(stats().getBest(alex(), "flappy"), stats().getBest(alex(), "maze")));
    }

    @Test
    void statsSurviveARestart() throws Exception {
        start(false);
        run("join alex", "cmd alex games", "click alex 49", "stop");
        // Cleared so the check sees only the second start's lines.
        out.clear();
        start(false);
        run("join alex", "cmd alex games stats");
        assertTrue(said("alex: Money Earned: $500"), out::toString);
    }
}
