/* Stand-in for the Bukkit server API, which no registry here serves: only the members EvvonexGames calls. */
package org.bukkit;

import java.util.Locale;

/** The item types the plug-in names, and the junk items its default config lists. */
public enum Material {
    AMETHYST_SHARD, BARRIER, BLACK_STAINED_GLASS_PANE, BOOK, CHEST, COAL, COBBLESTONE, COPPER_INGOT,
    DIAMOND, DIRT, EMERALD, EMERALD_BLOCK, FEATHER, GOLD_INGOT, GRASS_BLOCK, GRAY_STAINED_GLASS_PANE,
    GREEN_STAINED_GLASS_PANE, IRON_INGOT, LAPIS_LAZULI, LIGHT_BLUE_STAINED_GLASS_PANE, LIGHT_BLUE_WOOL,
    LIGHT_GRAY_STAINED_GLASS_PANE, LIME_DYE, LIME_STAINED_GLASS_PANE, LIME_WOOL, MAGENTA_WOOL,
    MAGMA_BLOCK, MAP, NETHERITE_INGOT, NOTE_BLOCK, OAK_SIGN, ORANGE_WOOL, PAPER, PLAYER_HEAD,
    PRISMARINE_SHARD, QUARTZ, RED_STAINED_GLASS_PANE, RED_WOOL, REDSTONE, ROTTEN_FLESH, STONE,
    STONE_BRICKS, TOTEM_OF_UNDYING, WHITE_STAINED_GLASS_PANE, WHITE_WOOL, WRITTEN_BOOK, YELLOW_WOOL;

    /** The material of that name, in any case and with spaces for underscores, or null. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT).replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
