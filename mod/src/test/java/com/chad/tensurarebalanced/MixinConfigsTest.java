/*
 * Opens the mod's own classes, from a jar or a class folder, and compares two sets of class names.
 * One set is every mixin listed by the JSON configs that neoforge.mods.toml names; the other is
 * every class file whose bytes hold the @Mixin descriptor. listed maps each name to every config
 * that lists it, so duplicates stay visible. All mismatches are gathered in faults and compared
 * with an empty list, so one failure reports every problem in sorted order.
 */
package com.chad.tensurarebalanced;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The jar joins its mixins to the game: every config named in neoforge.mods.toml and every @Mixin class of the jar. */
class MixinConfigsTest {
    /**
     * This is the annotation's type descriptor as it is stored in the class file.
     */
    private static final byte[] MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;".getBytes(StandardCharsets.UTF_8);

    /** A @Mixin class keeps the annotation (class retention) in its constant pool. */
    private static boolean isMixin(byte[] bytes) {
        // A plain substring search: on a mismatch, continue outer moves to the next start offset.
        // An array shorter than the descriptor never enters the loop and gives false.
        outer:
        for (int i = 0; i + MIXIN.length <= bytes.length; i++) {
            for (int j = 0; j < MIXIN.length; j++) if (bytes[i + j] != MIXIN[j]) continue outer;
            return true;
        }
        return false;
    }

    @Test
    void everyMixinOfTheJarIsListedOnceInAConfigTheModsTomlNames() throws Exception {
        Path root = Path.of(TensuraRebalanced.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // A jar is opened as a zip file system, so both cases are walked from a root through the
        // same Path API.
        if (Files.isRegularFile(root)) root = FileSystems.newFileSystem(root).getPath("/");
        Config toml = new TomlParser().parse(Files.readString(root.resolve("META-INF/neoforge.mods.toml")));
        List<Config> entries = toml.get("mixins");
        assertFalse(entries == null || entries.isEmpty(), "no [[mixins]] in neoforge.mods.toml");

        TreeMap<String, List<String>> listed = new TreeMap<>();
        for (Config entry : entries) {
            String name = entry.get("config");
            JsonObject config = JsonParser.parseString(Files.readString(root.resolve(name))).getAsJsonObject();
            String pkg = config.get("package").getAsString();
            assertTrue(config.get("required").isJsonPrimitive() && config.has("compatibilityLevel"), name);
            for (String side : new String[] {"mixins", "client", "server"}) {
                if (!config.has(side)) continue;
                for (JsonElement mixin : config.getAsJsonArray(side)) {
                    // Each name joins the config's package and the entry, so package a.b with
                    // entry C gives a.b.C. A name listed twice, even in two sides of one config,
                    // gets two entries.
                    listed.computeIfAbsent(pkg + "." + mixin.getAsString(), k -> new ArrayList<>()).add(name);
                }
            }
        }

        Set<String> inJar = new TreeSet<>();
        Path base = root;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                if (isMixin(Files.readAllBytes(file))) {
                    String rel = base.relativize(file).toString();
                    // The path is made relative to the root, the .class suffix is cut, and
                    // separators of either kind become dots, so a/b/C.class becomes a.b.C.
                    inJar.add(rel.substring(0, rel.length() - ".class".length()).replace('/', '.').replace('\\', '.'));
                }
            }
        }
        List<String> faults = new ArrayList<>();
        listed.forEach((mixin, configs) -> {
            if (configs.size() != 1) faults.add(mixin + " is listed in " + configs);
            if (!inJar.contains(mixin)) faults.add(mixin + " (" + configs + ") is no @Mixin class of the jar");
        });
        inJar.stream().filter(mixin -> !listed.containsKey(mixin)).forEach(mixin -> faults.add(mixin + " is in no config"));
        assertEquals(List.of(), faults);
    }
}
