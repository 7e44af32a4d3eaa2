// Stand-in for Minecraft's Pack: a pack whose pack.mcmeta was read, with its place in the pack list.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;

public final class Pack {
    public enum Position { TOP, BOTTOM }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);
    }

    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final PackSelectionConfig selection;
    private final String description;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, PackType type,
            PackSelectionConfig selection, String description) {
        this.location = location;
        this.resources = resources;
        this.type = type;
        this.selection = selection;
        this.description = description;
    }

    /** Reads pack.mcmeta from the pack's root; null when it is missing or unreadable. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
            PackSelectionConfig selection) {
        Path meta = resources.openPrimary(location).root().resolve("pack.mcmeta");
        try {
            JsonObject pack = JsonParser.parseString(Files.readString(meta)).getAsJsonObject().getAsJsonObject("pack");
            if (pack == null || !pack.has("pack_format")) return null;
            // Takes the description only as a plain string: a JSON object there makes getAsString
            // throw, so the pack comes back null, while Minecraft reads it as a text component.
            return new Pack(location, resources, type, selection,
                    pack.has("description") ? pack.get("description").getAsString() : "");
        } catch (IOException | RuntimeException error) {
            return null;
        }
    }

    public String getId() { return location.id(); }

    public PackLocationInfo location() { return location; }

    public PackType getType() { return type; }

    public PackSelectionConfig selectionConfig() { return selection; }

    public String getDescription() { return description; }

    public PackResources open() { return resources.openPrimary(location); }
}
