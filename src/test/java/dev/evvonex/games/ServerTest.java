package dev.evvonex.games;

import dev.evvonex.games.stats.StatsManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.io.TempDir;
import stubserver.StubServer;

/**
 * Starts the plug-in from its plugin.yml in the stand-in server and drives it with console lines,
 * reading what the players see.
 */
abstract class ServerTest {
    @TempDir Path dir;
    final List<String> out = new ArrayList<>();
    StubServer server;

    void start(boolean vault) throws Exception {
        server = new StubServer(dir.toFile(), vault, out::add);
        server.load(getClass().getClassLoader());
    }

    void run(String... lines) { for (String line : lines) server.run(line); }

    /** Plays a game from the hub: alex joins and clicks the game's icon. */
    void play(int hubSlot) throws Exception {
        start(false);
        EvvonexGames.get().getConfig().set("bonuses.lucky-chance", 0);
        EvvonexGames.get().getConfig().set("bonuses.jackpot-chance", 0);
        run("join alex", "cmd alex games", "click alex " + hubSlot);
    }

    Inventory top() { return server.player("alex").open(); }

    Material at(int slot) {
        ItemStack it = top().getItem(slot);
        return it == null ? null : it.getType();
    }

    String name(int slot) { return top().getItem(slot).getItemMeta().getDisplayName().replaceAll("§.", ""); }

    UUID alex() { return server.player("alex").getUniqueId(); }

    StatsManager stats() { return EvvonexGames.get().stats(); }

    /** The game ended: one play and the best score recorded, the reward paid, the menu closed. */
    void recorded(String key, int best, String reward) {
        org.junit.jupiter.api.Assertions.assertAll(
            () -> org.junit.jupiter.api.Assertions.assertEquals(1, stats().getPlays(alex(), key)),
            () -> org.junit.jupiter.api.Assertions.assertEquals(best, stats().getBest(alex(), key)),
            () -> org.junit.jupiter.api.Assertions.assertTrue(out.contains("alex: [EvvonexGames] " + reward), out::toString),
            () -> org.junit.jupiter.api.Assertions.assertNull(top()));
    }
}
