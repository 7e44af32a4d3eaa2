/*
 * Calls the launcher's main directly with only --gameDir, so the default start path runs instead
 * of TestHost's boot, and drives it with one console line. The unknown command must appear echoed
 * with its error reply. End of input then stops the game, and two config files must exist in the
 * folder afterwards.
 */
package com.chad.tensurarebalanced;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** The README's start: construct the mods, write the configs, run console lines, stop at end of input. */
class StartTest {
    @Test
    void startRunsConsoleLinesAndStopsAtEndOfInput() throws Exception {
        Path dir = Path.of("target", "game", "start").toAbsolutePath();
        // The standard streams are saved and restored in finally, so they are back even if main
        // throws.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream("/nosuchcommand\n".getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            StandInLauncher.main(new String[] {"--gameDir", dir.toString()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("> /nosuchcommand\nUnknown or incomplete command"), text);
        assertTrue(text.trim().endsWith("Stopped."), text);
        assertTrue(Files.exists(dir.resolve("config/tensura_rebalanced/gates.toml")));
        assertTrue(Files.exists(dir.resolve("config/tensura_rebalanced-evolution.toml")));
    }
}
