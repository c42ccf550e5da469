package dev.evvonex.games.util;

import java.util.Arrays;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Colour codes, item names and lore, money, titles and sounds, shared by every menu and the reward
 * service.
 */
public final class Text {
    private Text() {}

    /**
     * Turns '&' colour and format codes into the '§' codes the client shows. An '&' before any
     * other character stays.
     */
    public static String c(String s) { return s.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1"); }

    /**
     * Sets the coloured display name and returns the same stack.
     */
    public static ItemStack name(ItemStack it, String name) {
        ItemMeta meta = it.getItemMeta();
        meta.setDisplayName(c(name));
        it.setItemMeta(meta);
        return it;
    }

    /**
     * Sets the coloured lore, one line per argument, and returns the same stack.
     */
    public static ItemStack lore(ItemStack it, String... lines) {
        ItemMeta meta = it.getItemMeta();
        meta.setLore(Arrays.stream(lines).map(Text::c).toList());
        it.setItemMeta(meta);
        return it;
    }

    /**
     * Whole units with grouping, as StatsManager.printSummary shows money: 12345.6 gives 12,346.
     */
    public static String money(double amount) { return String.format("%,.0f", amount); }

    public static void title(Player p, String title, String subtitle) {
        // Half a second in, two seconds shown, half a second out.
        p.sendTitle(c(title), c(subtitle), 10, 40, 10);
    }

    public static void play(Player p, Sound sound, float pitch) { p.playSound(p, sound, 1f, pitch); }
}
