/*
 * Plays Simon Says in a 27-slot menu with four colored pads. Each round appends one random pad to
 * the sequence and replays the whole sequence, one pad every 20 ticks, by chaining delayed tasks.
 * Only after the replay does accepting turn on so that clicks count. Each click is compared with
 * the sequence at playerIdx; a wrong pad ends the game, and completing round 8 wins it. finish
 * records stats and pays a reward scaled by the round reached.
 */
package dev.evvonex.games.games;

import dev.evvonex.games.EvvonexGames;
import dev.evvonex.games.gui.Menu;
import dev.evvonex.games.util.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SimonSaysGame extends Menu {

    // slots of the 4 colored pads
    private static final int[] PAD_SLOTS = {11, 13, 15, 22};
    /**
     * PAD_SLOTS, PAD_MATS, PAD_NAMES and PAD_SOUNDS are indexed together, so they must all
     * have the same number of entries.
     */
    private static final Material[] PAD_MATS = {
            Material.RED_WOOL, Material.LIME_WOOL, Material.LIGHT_BLUE_WOOL, Material.YELLOW_WOOL
    };
    private static final String[] PAD_NAMES = {"&cRed", "&aGreen", "&bBlue", "&eYellow"};
    private static final Sound[] PAD_SOUNDS = {
            Sound.BLOCK_NOTE_BLOCK_BASS, Sound.BLOCK_NOTE_BLOCK_HARP,
            Sound.BLOCK_NOTE_BLOCK_BELL, Sound.BLOCK_NOTE_BLOCK_FLUTE
    };

    /**
     * Pad indexes into the PAD_ arrays, one added per round, so its length equals round.
     */
    private final List<Integer> seq = new ArrayList<>();
    /**
     * Position in seq of the next pad the player must click; reset to zero every round.
     */
    private int playerIdx = 0;
    private int round = 0;
    private boolean accepting = false;
    private boolean ended = false;
    private final Random rng = new Random();

    public SimonSaysGame(Player player) {
        super(player, 27, "&5&lSimon Says");
    }

    @Override
    public void build() {
        fillBorder();
        for (int i = 0; i < PAD_SLOTS.length; i++) {
            inventory.setItem(PAD_SLOTS[i], Text.name(new ItemStack(PAD_MATS[i]), PAD_NAMES[i]));
        }
    }

    @Override
    public void open() {
        super.open();
        nextRound();
    }

    private void nextRound() {
        round++;
        seq.add(rng.nextInt(PAD_SLOTS.length));
        // Clicks are ignored while the sequence replays, until playSequence reaches its end.
        accepting = false;
        playerIdx = 0;
        player.sendMessage("§eRound " + round + " - watch carefully!");
        playSequence(0);
    }

    /**
     * Recursive over the sequence: each call flashes one step and schedules the next step 20 ticks
     * later, so a sequence of 3 takes three flashing calls plus a final call that opens input.
     */
    private void playSequence(final int step) {
        if (step >= seq.size()) {
            accepting = true;
            player.sendMessage("§aYour turn!");
            return;
        }
        flash(seq.get(step));
        Bukkit.getScheduler().runTaskLater(EvvonexGames.get(), () -> playSequence(step + 1), 20L);
    }

    private void flash(int pad) {
        int slot = PAD_SLOTS[pad];
        // A pad shows white wool for 10 ticks, half the 20-tick gap between steps, so it returns
        // to its color before the next flash.
        inventory.setItem(slot, Text.name(new ItemStack(Material.WHITE_WOOL), PAD_NAMES[pad]));
        Text.play(player, PAD_SOUNDS[pad], 1.5f);
        // always restore the pad's own color, even if it was still flashing
        Bukkit.getScheduler().runTaskLater(EvvonexGames.get(),
                () -> inventory.setItem(slot, Text.name(new ItemStack(PAD_MATS[pad]), PAD_NAMES[pad])), 10L);
    }

    @Override
    public void onClick(InventoryClickEvent e) {
        if (!accepting || ended) return;
        int pad = -1;
        // Maps the raw slot to a pad index; any other slot, including the border and the player's
        // own inventory, leaves pad at -1 and the click is ignored.
        for (int i = 0; i < PAD_SLOTS.length; i++) if (PAD_SLOTS[i] == e.getRawSlot()) pad = i;
        if (pad < 0) return;
        // The clicked pad flashes whether the choice is right or wrong.
        flash(pad);
        if (seq.get(playerIdx) == pad) {
            playerIdx++;
            if (playerIdx >= seq.size()) {
                // round complete
                accepting = false;
                // Completing round 8 wins; otherwise the next round starts after a 20-tick pause.
                if (round >= 8) { finish(true); return; }
                Bukkit.getScheduler().runTaskLater(EvvonexGames.get(), this::nextRound, 20L);
            }
        } else {
            finish(false);
        }
    }

    private void finish(boolean won) {
        ended = true;
        EvvonexGames.get().stats().incrementPlays(player.getUniqueId(), "simon");
        boolean best = EvvonexGames.get().stats().recordBest(player.getUniqueId(), "simon", round);
        // round is the round being played, so failing during round 5 records 5 and pays 5/8 =
        // 0.625, while finishing round 8 pays 1.0.
        double rate = Math.min(1.0, round / 8.0);
        Bukkit.getScheduler().runTask(EvvonexGames.get(), () -> {
            EvvonexGames.get().rewards().award(player, "Simon Says (R" + round + ")", rate, best);
            player.closeInventory();
        });
    }
}
