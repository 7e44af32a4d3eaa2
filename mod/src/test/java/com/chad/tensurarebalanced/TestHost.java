package com.chad.tensurarebalanced;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLauncher;

/**
 * Boots the mod the way the start does, through the stand-in launcher, into a fresh game folder.
 * Each test class runs in its own JVM (Surefire reuseForks=false), so it boots once.
 */
public final class TestHost {
    public static Path gameDir;

    private TestHost() {
    }

    /** A fresh game folder for name, prepared (config files written ahead) and booted with a running server. */
    public static StandInLauncher start(String name, Consumer<Path> prepare) {
        return start(name, Dist.DEDICATED_SERVER, prepare);
    }

    /** The same for the given side; with Dist.CLIENT the client is built too and joins as the first player to log in. */
    public static StandInLauncher start(String name, Dist dist, Consumer<Path> prepare) {
        gameDir = Path.of("target", "game", name).toAbsolutePath();
        try {
            if (Files.exists(gameDir)) {
                try (Stream<Path> files = Files.walk(gameDir)) {
                    files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
            Files.createDirectories(gameDir.resolve("config"));
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
        prepare.accept(gameDir);
        StandInLauncher launcher = StandInLauncher.boot(gameDir, dist);
        launcher.startServer();
        return launcher;
    }

    public static StandInLauncher start(String name) {
        return start(name, dir -> {});
    }

    public static Path config(String file) {
        return gameDir.resolve("config").resolve(file);
    }

    public static String read(String file) {
        try {
            return Files.readString(config(file));
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    /** Replaces one text in a config file, as a user editing it would. */
    public static void edit(String file, String from, String to) {
        String text = read(file);
        if (!text.contains(from)) throw new IllegalArgumentException(file + " has no " + from + ":\n" + text);
        write(file, text.replace(from, to));
    }

    public static void write(String file, String text) {
        try {
            Files.createDirectories(config(file).getParent());
            Files.writeString(config(file), text);
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }
}
