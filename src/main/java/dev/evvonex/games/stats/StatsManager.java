/*
 * Keeps per-player game statistics in stats.yml under <uuid>.<game>.<field> and
 * <uuid>.global.<field>. The whole file is held in memory and written back after each change.
 * Games record plays, wins, losses and best scores; the hub and reward code read streak, earned
 * total and per-game values.
 */
package dev.evvonex.games.stats;

import dev.evvonex.games.EvvonexGames;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class StatsManager {

    private final EvvonexGames plugin;
    private final File file;
    private final FileConfiguration data;

    public StatsManager(EvvonexGames plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "stats.yml");
        // An empty file loads as an empty configuration, so every counter starts at 0.
        if (!file.exists()) {
            try { plugin.getDataFolder().mkdirs(); file.createNewFile(); }
            catch (IOException e) { plugin.getLogger().warning(e.getMessage()); }
        }
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    private String key(UUID uid, String game, String field) {
        return uid.toString() + "." + game + "." + field;
    }

    private String globalKey(UUID uid, String field) {
        return uid.toString() + ".global." + field;
    }

    public void incrementPlays(UUID uid, String game) {
        // Missing counters read as 0, so the first play stores 1; totalGames counts plays across
        // all games.
        data.set(key(uid, game, "plays"), data.getInt(key(uid, game, "plays")) + 1);
        data.set(globalKey(uid, "totalGames"), data.getInt(globalKey(uid, "totalGames")) + 1);
        save();
    }

    public void recordWin(UUID uid, String game) {
        data.set(key(uid, game, "wins"), data.getInt(key(uid, game, "wins")) + 1);
        // recordLoss resets the streak, so it spans games and feeds award's streak bonus.
        data.set(globalKey(uid, "streak"), data.getInt(globalKey(uid, "streak")) + 1);
        save();
    }

    public void recordLoss(UUID uid, String game) {
        data.set(key(uid, game, "losses"), data.getInt(key(uid, game, "losses")) + 1);
        data.set(globalKey(uid, "streak"), 0);
        save();
    }

    public int getStreak(UUID uid) { return data.getInt(globalKey(uid, "streak")); }
    public int getTotalGames(UUID uid) { return data.getInt(globalKey(uid, "totalGames")); }
    public void addEarned(UUID uid, double amt) {
        data.set(globalKey(uid, "earned"), data.getDouble(globalKey(uid, "earned")) + amt);
        save();
    }
    public double getEarned(UUID uid) { return data.getDouble(globalKey(uid, "earned")); }
    public int getPlays(UUID uid, String game) { return data.getInt(key(uid, game, "plays")); }
    public int getWins(UUID uid, String game) { return data.getInt(key(uid, game, "wins")); }
    public int getBest(UUID uid, String game) { return data.getInt(key(uid, game, "best"), 0); }

    public boolean recordBest(UUID uid, String game, int score) {
        int cur = data.getInt(key(uid, game, "best"), 0);
        // A tie is not a new best, and a first score of 0 is not stored because the default is
        // also 0.
        if (score > cur) {
            data.set(key(uid, game, "best"), score);
            save();
            return true;
        }
        return false;
    }

    // Lower is better; a stored 0 counts as no record yet
    public boolean recordBestLow(UUID uid, String game, int score) {
        // With no record, any score is stored; a stored 12 against a new 12 returns false.
        int cur = data.getInt(key(uid, game, "best"), Integer.MAX_VALUE);
        if (cur == 0) cur = Integer.MAX_VALUE;
        if (score < cur) {
            data.set(key(uid, game, "best"), score);
            save();
            return true;
        }
        return false;
    }

    public boolean claimDaily(UUID uid) {
        long now = System.currentTimeMillis();
        long last = data.getLong(globalKey(uid, "lastDaily"), 0);
        // 86,400,000 ms is a rolling 24 hours from the last claim, not a calendar day. A player
        // who never claimed has last 0 and passes.
        if (now - last < 24 * 60 * 60 * 1000) return false;
        data.set(globalKey(uid, "lastDaily"), now);
        save();
        return true;
    }

    public void reset(UUID uid) {
        // Nulling the UUID root drops the whole subtree, including lastDaily, so the daily bonus
        // can be claimed again.
        data.set(uid.toString(), null);
        save();
    }

    public void printSummary(Player requester, Player target) {
        UUID u = target.getUniqueId();
        requester.sendMessage("§6§l=== " + target.getName() + " Stats ===");
        requester.sendMessage("§eTotal Games: §f" + data.getInt(globalKey(u, "totalGames")));
        // %,.0f rounds to whole units with grouping, so 1234.5 shows as 1,235.
        requester.sendMessage("§eMoney Earned: §a$" + String.format("%,.0f", getEarned(u)));
        requester.sendMessage("§eCurrent Streak: §f" + getStreak(u));
        for (String g : new String[]{"tictactoe","flappy","totem","memory","treasure","reaction","simon","number","color","maze"}) {
            int plays = getPlays(u, g);
            if (plays > 0) {
                requester.sendMessage("§7- §f" + g + " §7plays=§f" + plays + " §7best=§f" + getBest(u, g));
            }
        }
    }

    private void save() {
        // A failed write is only logged; the change stays in memory and is written on the next
        // save.
        try { data.save(file); }
        catch (IOException e) { plugin.getLogger().warning("Stats save failed: " + e.getMessage()); }
    }

    public void close() { save(); }
}
