/*
 * Keeps tracked boss entries keyed by entity UUID in one SavedData object held in the overworld's
 * data storage, whichever dimension a boss is in. `put` and `remove` mark the data dirty so that
 * the next world save writes it. Entry position and `missingSince` are public mutable fields that
 * callers change directly. `missingSince` is not part of the saved tag, so every entry loads as
 * `PRESENT`. Loading skips records it cannot parse and keeps the rest.
 */
package com.chad.tensurarebalanced.world;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The single source of truth for tracked boss positions and their spawn-cap ledger.
 *
 * <p>It lives in SavedData on the overworld, so it is stored with the world save.
 */
public final class BossRegistry extends SavedData {
    public static final String ID = "tensura_rebalanced_bosses";

    /** Sentinel for {@link Entry#missingSince}: not currently missing. */
    public static final long PRESENT = Long.MIN_VALUE;

    /**
     * The factory creates an empty registry when no file exists and otherwise uses `load`;
     * `DataFixTypes.LEVEL` is the data-fix type the saved data is registered under.
     */
    private static final SavedData.Factory<BossRegistry> FACTORY =
            new SavedData.Factory<>(BossRegistry::new, BossRegistry::load, DataFixTypes.LEVEL);

    /**
     * A LinkedHashMap keeps registration order for listing and saving. Putting an existing UUID
     * again replaces the value but keeps its original position.
     */
    private final Map<UUID, Entry> entries = new LinkedHashMap<>();

    private BossRegistry() {
    }

    /**
     * `computeIfAbsent` creates or loads the data once and then returns the same cached instance
     * on later calls.
     */
    public static BossRegistry get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, ID);
    }

    public static final class Entry {
        public final UUID id;
        public final ResourceLocation type;
        public final String group;
        public ResourceKey<Level> dimension;
        public int x;
        public int y;
        public int z;
        public final long spawnedGameTime;
        public final long spawnedEpochMillis;
        /**
         * Holds the game-time tick at which the entity was first seen missing, or `PRESENT`.
         */
        public long missingSince = PRESENT;

        public Entry(UUID id, ResourceLocation type, String group, ResourceKey<Level> dimension,
                     BlockPos pos, long spawnedGameTime, long spawnedEpochMillis) {
            this.id = id;
            this.type = type;
            this.group = group;
            this.dimension = dimension;
            this.x = pos.getX();
            this.y = pos.getY();
            this.z = pos.getZ();
            this.spawnedGameTime = spawnedGameTime;
            this.spawnedEpochMillis = spawnedEpochMillis;
        }

        /**
         * Returns a new BlockPos on each call, built from the mutable coordinates.
         */
        public BlockPos pos() {
            return new BlockPos(x, y, z);
        }

        public void moveTo(BlockPos pos) {
            this.x = pos.getX();
            this.y = pos.getY();
            this.z = pos.getZ();
        }

        /**
         * Writes everything except `missingSince`.
         */
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("id", id);
            tag.putString("type", type.toString());
            tag.putString("group", group);
            tag.putString("dimension", dimension.location().toString());
            tag.putInt("x", x);
            tag.putInt("y", y);
            tag.putInt("z", z);
            tag.putLong("spawnedGameTime", spawnedGameTime);
            tag.putLong("spawnedEpochMillis", spawnedEpochMillis);
            return tag;
        }

        private static Entry load(CompoundTag tag) {
            ResourceLocation type = ResourceLocation.tryParse(tag.getString("type"));
            ResourceLocation dimension = ResourceLocation.tryParse(tag.getString("dimension"));
            // Malformed type or dimension strings make `tryParse` return null, and such a record
            // yields null rather than throwing.
            if (type == null || dimension == null || !tag.hasUUID("id")) {
                // A corrupt record must lose itself, not the whole registry.
                return null;
            }
            return new Entry(
                    tag.getUUID("id"),
                    type,
                    tag.getString("group"),
                    ResourceKey.create(Registries.DIMENSION, dimension),
                    new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z")),
                    tag.getLong("spawnedGameTime"),
                    tag.getLong("spawnedEpochMillis")
            );
        }
    }

    public Entry get(UUID id) {
        return entries.get(id);
    }

    public Collection<Entry> all() {
        // This is the map's live view; callers that remove entries while iterating must copy it
        // first, as the clear command does.
        return entries.values();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * An entry with the same UUID replaces the old one.
     */
    public void put(Entry entry) {
        entries.put(entry.id, entry);
        setDirty();
    }

    /**
     * The data is marked dirty only when something was actually removed.
     */
    public Entry remove(UUID id) {
        Entry removed = entries.remove(id);
        if (removed != null) {
            setDirty();
        }
        return removed;
    }

    /**
     * Counts the entries in a group except the one with the `excluding` UUID. With entries A and B
     * in a group and `excluding` set to A, the result is 1; a null `excluding` matches nothing, so
     * every entry is counted.
     */
    public int countGroup(String group, UUID excluding) {
        int count = 0;
        for (Entry entry : entries.values()) {
            if (entry.group.equals(group) && !entry.id.equals(excluding)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns a new list that is independent of the map.
     */
    public List<Entry> ofType(ResourceLocation type) {
        List<Entry> matches = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (entry.type.equals(type)) {
                matches.add(entry);
            }
        }
        return matches;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        ListTag list = new ListTag();
        for (Entry entry : entries.values()) {
            list.add(entry.save());
        }
        tag.put("bosses", list);
        return tag;
    }

    private static BossRegistry load(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        BossRegistry registry = new BossRegistry();
        // A missing `bosses` key, or one with the wrong element type, yields an empty list, which
        // loads as an empty registry.
        ListTag list = tag.getList("bosses", net.minecraft.nbt.Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Entry entry = Entry.load(list.getCompound(i));
            // Records that failed to parse are dropped here one by one.
            if (entry != null) {
                registry.entries.put(entry.id, entry);
            }
        }
        return registry;
    }
}
