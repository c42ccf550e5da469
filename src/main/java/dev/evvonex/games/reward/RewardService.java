/*
 * Pays game rewards. award turns a 0-to-1 factor into a base amount inside the configured range
 * and adds streak, lucky and jackpot bonuses. It deposits through a Vault economy when one was
 * found, adds the amount to the player's earned total, and shows a title, sound and chat line. The
 * economy is looked up once, in the constructor.
 */
package dev.evvonex.games.reward;

import dev.evvonex.games.EvvonexGames;
import dev.evvonex.games.util.Text;

import java.util.Random;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class RewardService {

    private final EvvonexGames plugin;
    private Economy econ;
    private final Random rng = new Random();

    public RewardService(EvvonexGames plugin) {
        this.plugin = plugin;
        setupEconomy();
    }

    private void setupEconomy() {
        // Without Vault, econ stays null; rewards are still added to stats but nothing is
        // deposited.
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) return;
        try {
            RegisteredServiceProvider<Economy> rsp =
                    Bukkit.getServicesManager().getRegistration(Economy.class);
            if (rsp != null) econ = rsp.getProvider();
        } catch (Throwable t) {
            plugin.getLogger().warning("Vault economy unavailable: " + t.getMessage());
        }
    }

    public boolean isVaultEnabled() { return econ != null; }

    /**
     * Award a player for a game result.
     * @param difficultyFactor position within the reward range, clamped to 0..1
     * @return the amount awarded
     */
    public double award(Player p, String gameName, double difficultyFactor, boolean newHighScore) {
        FileConfiguration cfg = plugin.getConfig();
        double min = cfg.getDouble("economy.min-reward", 500);
        double max = cfg.getDouble("economy.max-reward", 3000);
        // With the defaults, a factor of 0.4 gives 500 + 2500 × 0.4 = 1500, while -1 or 2 clamp to
        // 500 or 3000.
        double reward = min + (max - min) * Math.max(0, Math.min(1, difficultyFactor));

        int streak = plugin.stats().getStreak(p.getUniqueId());
        double streakBonus = streak * cfg.getDouble("bonuses.streak-bonus-per-win", 100);
        // The streak counts wins since the last loss; at 3 wins the default adds 300, so 1500
        // becomes 1800.
        reward += streakBonus;

        boolean lucky = rng.nextDouble() < cfg.getDouble("bonuses.lucky-chance", 0.05);
        // The multiplier applies after the streak bonus, so 1800 becomes 3600. The jackpot below
        // is added afterwards and is not multiplied.
        if (lucky) reward *= cfg.getDouble("bonuses.lucky-multiplier", 2.0);

        boolean jackpot = rng.nextDouble() < cfg.getDouble("bonuses.jackpot-chance", 0.005);
        if (jackpot) reward += cfg.getDouble("bonuses.jackpot-amount", 10000);

        String sym = cfg.getString("economy.currency-symbol", "$");

        if (econ != null) {
            econ.depositPlayer(p, reward);
        }
        plugin.stats().addEarned(p.getUniqueId(), reward);

        // A new high score hides the lucky and jackpot notes, and lucky hides jackpot.
        Text.title(p, "&a+ &e" + sym + Text.money(reward),
            newHighScore ? "&6&l+ New High Score!"
                : lucky ? "&d&lLucky x2!"
                : jackpot ? "&6&lJACKPOT!"
                : "&7" + gameName);
        Text.play(p, Sound.ENTITY_PLAYER_LEVELUP, 1.2f);
        if (jackpot) Text.play(p, Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f);
        p.sendMessage(Text.c(plugin.getConfig().getString("messages.prefix", "&6[EvvonexGames] ")
            + "&a+ &e" + sym + Text.money(reward) + " &7(" + gameName + ")"));
        return reward;
    }
}
