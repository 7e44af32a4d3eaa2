// Stand-in for Minecraft's SavedData: world data that is written to its file when marked dirty and saved.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.util.datafix.DataFixTypes;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() { setDirty(true); }

    public void setDirty(boolean value) { dirty = value; }

    public boolean isDirty() { return dirty; }

    public void save(File file, HolderLookup.Provider registries) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        // Writes no DataVersion entry beside the data here, unlike Minecraft, which stamps the
        // current data version.
        root.put("data", save(new CompoundTag(), registries));
        try {
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(root, file.toPath());
        } catch (IOException error) {
            // Throws here, while Minecraft logs the failure and goes on.
            throw new UncheckedIOException("Could not save data " + this, error);
        }
        setDirty(false);
    }

    public record Factory<T extends SavedData>(Supplier<T> constructor,
            BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, DataFixTypes type) {
        /** NeoForge's factory without a data-fixer type. */
        public Factory(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer) {
            this(constructor, deserializer, null);
        }
    }
}
