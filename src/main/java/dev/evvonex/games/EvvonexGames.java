/*
 * Plugin entry point: on enable it stores the running instance for static lookup, writes the
 * default config if absent, builds the stats and reward services and registers the menu click
 * listener. The command handler routes the reload, stats and resetstats subcommands and otherwise
 * opens the hub menu. The game classes reach the services through get(), so they rely on onEnable
 * having run first.
 */
package dev.evvonex.games;

import dev.evvonex.games.gui.HubGui;
import dev.evvonex.games.gui.MenuListener;
import dev.evvonex.games.reward.RewardService;
import dev.evvonex.games.stats.StatsManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class EvvonexGames extends JavaPlugin {
    /**
     * Set in onEnable and read through get() by code that holds no plugin reference; it stays null
     * until the plugin enables.
     */
    private static EvvonexGames instance;
    private StatsManager stats;
    private RewardService rewards;

    public static EvvonexGames get() { return instance; }
    public StatsManager stats() { return stats; }
    public RewardService rewards() { return rewards; }

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        stats = new StatsManager(this);
        rewards = new RewardService(this);
        getServer().getPluginManager().registerEvents(new MenuListener(), this);
        getLogger().info("EvvonexGames enabled. Vault: " + rewards.isVaultEnabled());
    }

    @Override
    public void onDisable() {
        // Guarded because stats stays unset if enabling stopped before it was built.
        if (stats != null) stats.close();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console can only reload, with no permission check; any other console command gets a
        // refusal.
        if (!(sender instanceof Player p)) {
            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                reloadConfig();
                sender.sendMessage("EvvonexGames config reloaded.");
                return true;
            }
            sender.sendMessage("Players only.");
            return true;
        }
        if (args.length > 0) {
            String sub = args[0].toLowerCase();
            if (sub.equals("reload")) {
                if (!p.hasPermission("jobsygames.admin")) { p.sendMessage("§cNo permission."); return true; }
                reloadConfig();
                p.sendMessage("§aEvvonexGames config reloaded.");
                return true;
            }
            if (sub.equals("stats")) {
                // Without a name the sender views their own stats; a given name must match an
                // online player exactly.
                Player target = args.length > 1 ? Bukkit.getPlayerExact(args[1]) : p;
                if (target == null) { p.sendMessage("§cPlayer not found."); return true; }
                stats.printSummary(p, target);
                return true;
            }
            // Without the admin permission this branch is skipped, so the command falls through
            // and opens the hub instead of showing an error.
            if (sub.equals("resetstats") && p.hasPermission("jobsygames.admin")) {
                if (args.length < 2) { p.sendMessage("§cUsage: /games resetstats <player>"); return true; }
                Player target = Bukkit.getPlayerExact(args[1]);
                if (target == null) { p.sendMessage("§cPlayer must be online."); return true; }
                stats.reset(target.getUniqueId());
                p.sendMessage("§aReset stats for " + target.getName());
                return true;
            }
        }
        // Reached with no arguments or with a subcommand none of the branches above handled.
        HubGui.open(p);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Suggests names only for the first argument, without filtering by what was already typed.
        if (args.length == 1) return Arrays.asList("reload", "stats", "resetstats");
        return Collections.emptyList();
    }
}
