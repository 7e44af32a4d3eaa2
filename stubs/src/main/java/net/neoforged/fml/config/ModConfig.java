// Stand-in for FML's ModConfig: one registered config file of a mod, backed by a TOML file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModContainer;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;
    private final ModContainer container;
    private Path fullPath;
    private CommentedConfig data;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public IConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }

    public String getModId() { return container.getModId(); }

    public Path getFullPath() { return fullPath; }

    /** Reads the file under configDir (writing the defaults where it is missing), corrects it and loads it. */
    public void load(Path configDir) throws IOException {
        // Nothing here watches the file for edits as FML does, and every type resolves in the
        // given folder, where FML keeps SERVER configs in the world's serverconfig folder.
        fullPath = configDir.resolve(fileName);
        CommentedConfig read = TomlFormat.newConfig();
        if (Files.exists(fullPath)) {
            try (Reader reader = Files.newBufferedReader(fullPath, StandardCharsets.UTF_8)) {
                read = new TomlParser().parse(reader);
            }
        }
        boolean changed = spec.correct(read) || !Files.exists(fullPath);
        data = read;
        spec.acceptConfig(read, this::save);
        if (changed) save();
    }

    /** Writes the current values, with the spec's comments, back to the file. */
    public void save() {
        if (fullPath == null || data == null) return;
        try {
            Files.createDirectories(fullPath.getParent());
            try (Writer writer = Files.newBufferedWriter(fullPath, StandardCharsets.UTF_8)) {
                new TomlWriter().write(data, writer);
            }
        } catch (IOException error) {
            throw new IllegalStateException("Cannot write " + fullPath, error);
        }
    }

    public void unload() {
        spec.acceptConfig(null, null);
        data = null;
    }
}
