package dev.evvonex.games;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evvonex.games.stats.StatsManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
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
        // No lucky or jackpot rolls, so each reward is known.
        EvvonexGames.get().getConfig().set("bonuses.lucky-chance", 0);
        EvvonexGames.get().getConfig().set("bonuses.jackpot-chance", 0);
    }

    void run(String... lines) { for (String line : lines) server.run(line); }

    /** alex joins and opens a game from the hub by its icon's slot. */
    void play(int hubSlot) throws Exception {
        start(false);
        run("join alex", "cmd alex games", "click alex " + hubSlot);
    }

    void click(int slot) { run("click alex " + slot); }

    Inventory top() {
        InventoryView view = server.player("alex").view();
        return view == null ? null : view.getTopInventory();
    }

    Material at(int slot) {
        ItemStack it = top().getItem(slot);
        return it == null ? null : it.getType();
    }

    String name(int slot) { return top().getItem(slot).getItemMeta().getDisplayName().replaceAll("§.", ""); }

    boolean said(String line) { return out.contains(line); }

    UUID alex() { return server.player("alex").getUniqueId(); }

    StatsManager stats() { return EvvonexGames.get().stats(); }

    /**
     * The game ended: one play and the best score recorded, the reward (amount, a pattern) paid
     * for label, the menu closed.
     */
    void recorded(String key, int best, String amount, String label) {
        String reward = "alex: \\[EvvonexGames] \\+ \\$" + amount + " " + Pattern.quote("(" + label + ")");
        assertAll(
            () -> assertEquals(1, stats().getPlays(alex(), key)),
            () -> assertEquals(best, stats().getBest(alex(), key)),
            () -> assertTrue(out.stream().anyMatch(l -> l.matches(reward)), out::toString),
            () -> assertNull(top()));
    }
}
