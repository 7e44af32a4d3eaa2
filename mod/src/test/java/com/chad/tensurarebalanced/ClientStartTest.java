/*
 * Runs the launcher's main with --client, feeds four /trbclient lines as standard input, and
 * checks the printed transcript. Two lines ask for numbers, for a known and an unknown skill. Two
 * ask how to obtain something, a skill and a block that is not one. Each reply path is printed
 * once, and running out of input ends the session with Stopped.
 */
package com.chad.tensurarebalanced;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** The --client start: a local player joins, /trbclient lines run as client commands from the loaded data. */
class ClientStartTest {
    @Test
    void clientCommandsPrintNumbersAndObtainText() throws Exception {
        Path dir = Path.of("target", "game", "client-start").toAbsolutePath();
        String lines = "/trbclient numbers tensura:magic_resistance\n/trbclient numbers tensura:no_such_skill\n"
                + "/trbclient obtain tensura:magic_nullification\n/trbclient obtain minecraft:stone\n";
        // The original streams are kept and restored in finally, so the JVM's input and output are
        // back to normal even if main throws.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            StandInLauncher.main(new String[] {"--client", "--gameDir", dir.toString()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("""
                Client joined as Dev.
                > /trbclient numbers tensura:magic_resistance
                Skill Numbers - tensura:magic_resistance
                summary: Lowers magic damage taken
                Lowers the magic damage you take.
                  Mobs, bosses, the world and other players all deal 50% of the hit."""), text);
        // 20 is the default max health of a fresh player.
        assertTrue(text.contains("  Your max HP: 20\n  Read from your local config;"), text);
        assertTrue(text.contains("tensura:no_such_skill has no corrected description in this pack."), text);
        assertTrue(text.contains("How to obtain - tensura:magic_nullification\nNothing in this pack gives it"), text);
        assertTrue(text.contains("minecraft:stone is not a Resistance or Nullification"), text);
        assertTrue(text.trim().endsWith("Stopped."), text);
    }
}
