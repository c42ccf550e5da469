/*
 * Builds the 54-slot hub menu: ten game icons showing the player's per-game stats, plus stats,
 * daily-bonus and close buttons. Clicks on those slots open the matching game or run the action.
 * Menu's open runs build, which fills the border first and then places items. onClick switches on
 * the raw slot number, so the slots in build and onClick must stay in step.
 */
package dev.evvonex.games.gui;

import dev.evvonex.games.EvvonexGames;
import dev.evvonex.games.games.ColorMatchGame;
import dev.evvonex.games.games.FlappyBirdGame;
import dev.evvonex.games.games.MazeEscapeGame;
import dev.evvonex.games.games.MemoryMatchGame;
import dev.evvonex.games.games.NumberGuesserGame;
import dev.evvonex.games.games.ReactionGame;
import dev.evvonex.games.games.SimonSaysGame;
import dev.evvonex.games.games.TicTacToeGame;
import dev.evvonex.games.games.TotemClickerGame;
import dev.evvonex.games.games.TreasureHuntGame;
import dev.evvonex.games.stats.StatsManager;
import dev.evvonex.games.util.Text;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class HubGui extends Menu {

    /**
     * The constructor is private, so a hub is only made here, and each call builds a fresh
     * inventory.
     */
    public static void open(Player p) { new HubGui(p).open(); }

    private HubGui(Player p) {
        super(p, 54, EvvonexGames.get().getConfig().getString("gui.hub-title", "&6&lEVVONEX GAMES"));
    }

    @Override
    public void build() {
        // This must run before the items below, because slots 48 to 50 sit on the bottom border
        // row and must overwrite the filler panes there.
        fillBorder();
        StatsManager s = EvvonexGames.get().stats();
        // The game slots sit inside the border: 11 to 15 are row 1, columns 2 to 6, and 29 to 33
        // are row 3, columns 2 to 6.
        UUID uid = player.getUniqueId();

        // Row 2 — 5 games
        inventory.setItem(11, icon(Material.OAK_SIGN, "&aTic Tac Toe", "tictactoe",
            s, uid, "Outsmart the AI", "500 - 3000"));
        inventory.setItem(12, icon(Material.FEATHER, "&bFlappy Bird", "flappy",
            s, uid, "Tap to fly through pipes", "500 - 3000"));
        inventory.setItem(13, icon(Material.TOTEM_OF_UNDYING, "&6Totem Clicker", "totem",
            s, uid, "Click totems, avoid junk", "500 - 3000"));
        inventory.setItem(14, icon(Material.BOOK, "&dMemory Match", "memory",
            s, uid, "Match the pairs", "500 - 3000"));
        inventory.setItem(15, icon(Material.CHEST, "&eTreasure Hunt", "treasure",
            s, uid, "Find the hidden treasure", "500 - 3000"));

        // Row 4 — 5 more games
        inventory.setItem(29, icon(Material.LIME_DYE, "&aReaction Test", "reaction",
            s, uid, "Click on green!", "500 - 3000"));
        inventory.setItem(30, icon(Material.NOTE_BLOCK, "&5Simon Says", "simon",
            s, uid, "Repeat the pattern", "500 - 3000"));
        inventory.setItem(31, icon(Material.PAPER, "&fNumber Guesser", "number",
            s, uid, "Higher or lower?", "500 - 3000"));
        inventory.setItem(32, icon(Material.RED_WOOL, "&cColor Match", "color",
            s, uid, "Click matching color", "500 - 3000"));
        inventory.setItem(33, icon(Material.MAP, "&2Maze Escape", "maze",
            s, uid, "Navigate the maze", "500 - 3000"));

        // Bottom bar
        inventory.setItem(48, Text.lore(Text.name(new ItemStack(Material.WRITTEN_BOOK), "&e&lYour Statistics"),
            "&7Games Played: &f" + s.getTotalGames(uid),
            "&7Total Earned: &a$" + Text.money(s.getEarned(uid)),
            "&7Current Streak: &f" + s.getStreak(uid),
            "", "&eClick to view full stats"));

        inventory.setItem(49, Text.lore(Text.name(new ItemStack(Material.GOLD_INGOT), "&6&lCoins Earned"),
            "&7Lifetime: &a$" + Text.money(s.getEarned(uid)),
            "", "&eClick to claim daily bonus"));

        inventory.setItem(50, Text.lore(Text.name(new ItemStack(Material.BARRIER), "&c&lClose"),
            "&7Close this menu"));
    }

    /**
     * key is the game's segment in the stats paths, so it must match the id the game records
     * under, such as tictactoe, or best and plays read 0. The reward range is shown as given and
     * is not read from config.
     */
    private ItemStack icon(Material mat, String name, String key,
                           StatsManager s, UUID uid, String desc, String range) {
        ItemStack it = new ItemStack(mat);
        Text.name(it, name);
        Text.lore(it,
            "&7" + desc,
            "",
            "&7Best Score: &f" + s.getBest(uid, key),
            "&7Times Played: &f" + s.getPlays(uid, key),
            "&7Reward: &a$" + range,
            "",
            "&eClick to play");
        return it;
    }

    @Override
    public void onClick(InventoryClickEvent e) {
        // Raw slots 0 to 53 belong to this menu, so clicks in the player's own inventory have
        // numbers of 54 or more and match no case. Unlisted slots such as border panes also do
        // nothing.
        switch (e.getRawSlot()) {
            case 11 -> TicTacToeGame.openDifficulty(player);
            case 12 -> new FlappyBirdGame(player).open();
            case 13 -> new TotemClickerGame(player).open();
            case 14 -> new MemoryMatchGame(player).open();
            case 15 -> new TreasureHuntGame(player).open();
            case 29 -> new ReactionGame(player).open();
            case 30 -> new SimonSaysGame(player).open();
            case 31 -> new NumberGuesserGame(player).open();
            case 32 -> new ColorMatchGame(player).open();
            case 33 -> new MazeEscapeGame(player).open();
            // The player is both requester and target, so they see their own summary in chat.
            case 48 -> EvvonexGames.get().stats().printSummary(player, player);
            case 49 -> {
                // claimDaily stores the claim time before returning true, so a second click within
                // 24 hours takes the else branch.
                if (EvvonexGames.get().stats().claimDaily(player.getUniqueId())) {
                    double bonus = EvvonexGames.get().getConfig().getDouble("bonuses.daily-bonus", 500);
                    double min = EvvonexGames.get().getConfig().getDouble("economy.min-reward", 500);
                    // With the defaults 500, 500 and 3000 the factor is (500 - 500) / 2500 = 0,
                    // giving award a base of 500. A daily-bonus of 1000 gives 0.2 and a base of
                    // 500 + 2500 × 0.2 = 1000.
                    double max = EvvonexGames.get().getConfig().getDouble("economy.max-reward", 3000);
                    // The factor that places the bonus in the reward range, so award pays
                    // bonuses.daily-bonus (held within min-reward to max-reward), plus any streak,
                    // lucky or jackpot bonus that award adds.
                    EvvonexGames.get().rewards().award(player, "daily", max > min ? (bonus - min) / (max - min) : 0, false);
                    player.sendMessage("§aDaily bonus claimed!");
                } else player.sendMessage("§cAlready claimed today. Come back tomorrow!");
            }
            case 50 -> player.closeInventory();
        }
    }
}
