package dev.evvonex.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The plug-in's life, commands, hub and rewards. */
class PluginTest extends ServerTest {

    @Test
    void enablesWritesConfigAndSavesStatsOnStop() throws Exception {
        start(false);
        File folder = new File(dir.toFile(), "EvvonexGames");
        assertTrue(out.contains("[INFO] [EvvonexGames] EvvonexGames enabled. Vault: false"), out::toString);
        assertTrue(new File(folder, "config.yml").isFile());
        assertTrue(new File(folder, "stats.yml").isFile());
        run("join alex", "cmd alex games", "click alex 49", "stop");
        assertTrue(Files.readString(folder.toPath().resolve("stats.yml")).contains("earned: 500.0"));
    }
}
