/*
 * Tracks, world-wide, which players hold each Unique skill and which unread books reserve one, so
 * that with the truly-unique game rule on, refuses can turn a second claimant away. The data lives
 * in the overworld's saved data. The first get on a loaded instance imports offline players from
 * their save files. After that, reconcile rebuilds a player's rows from their learned skills at
 * login and every 20 ticks. Each change goes through mirror, which copies the chosen owner or book
 * token into Tensura's own unique storage. A book is redeemed by wrapping the learn call in
 * withBook, so that refuses and reconcile can match its token on the same thread.
 */
package com.chad.tensurarebalanced.progression;

import com.chad.tensurarebalanced.modules.CombinedModuleScope;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class UniqueClaims extends SavedData {
    /**
     * Maps a skill id to the UUIDs of players whose learned skills include it. refuses treats any
     * set other than exactly the asking player as taken, and empty sets are dropped after each
     * rebuild.
     */
    private final Map<ResourceLocation, Set<UUID>> owners = new HashMap<>();
    /**
     * Maps a skill id to the random token of its outstanding book. The entry goes when reconcile
     * redeems the book or the command releases it.
     */
    private final Map<ResourceLocation, UUID> books = new HashMap<>();
    /**
     * Holds tokens whose discovery has already been broadcast, so markDiscovered succeeds once per
     * token. Nothing in this class removes entries.
     */
    private final Set<UUID> announcedBooks = new HashSet<>();
    /**
     * This flag is not saved, so the offline scan runs once each time this data is loaded.
     */
    private boolean scanned;
    /**
     * Holds the book redemption in progress on the current thread, and is set only inside
     * withBook.
     */
    private static final ThreadLocal<BookUse> USING = new ThreadLocal<>();

    /**
     * The scanned flag is set before scanning, so the nested get calls that scanPlayers makes
     * through reconcile return this same instance instead of scanning again. The method is
     * synchronized so that two threads cannot both run the first scan.
     */
    public static synchronized UniqueClaims get(MinecraftServer server) {
        var claims = server.overworld().getDataStorage().computeIfAbsent(new Factory<>(
                UniqueClaims::new, UniqueClaims::load, null), "tensura_rebalanced_unique_claims");
        if (!claims.scanned) {
            claims.scanned = true;
            claims.scanPlayers(server);
        }
        return claims;
    }

    /**
     * True only for ids registered as a Tensura Skill of type UNIQUE. Null and unregistered ids
     * give false.
     */
    public static boolean isUnique(ResourceLocation id) {
        return id != null && SkillAPI.getSkillRegistry().get(id) instanceof Skill skill
                && skill.getType() == Skill.SkillType.UNIQUE;
    }

    /**
     * A null server counts as the rule being off.
     */
    public static boolean enabled(MinecraftServer server) {
        return server != null
                && server.overworld().getGameRules().getBoolean(TensuraGameRules.TRULY_UNIQUE);
    }

    /** A skill absent from the original world and claim maps can be created by this mod. */
    public static synchronized boolean available(MinecraftServer server, ResourceLocation id) {
        // Skills outside the module scope, every skill while the rule is off, and non-Unique
        // skills are never limited.
        if (!CombinedModuleScope.enabled(id) || !enabled(server) || !isUnique(id)) return true;
        var claims = get(server);
        return !claims.owners.containsKey(id) && !claims.books.containsKey(id)
                && !TensuraStorages.getUniqueStorageFrom(server.overworld()).hasSkill(id);
    }

    /**
     * Returns true when this player may not hold the skill. It checks, in order, the claim owner
     * set, an outstanding book, and then Tensura's stored owner, and the first of these that is
     * present decides. Non-players, out-of-scope ids and a disabled rule never refuse.
     */
    public static synchronized boolean refuses(LivingEntity entity, ResourceLocation id) {
        if (!CombinedModuleScope.enabled(id)
                || !(entity instanceof ServerPlayer player)
                || !enabled(player.getServer())
                || !isUnique(id)) {
            return false;
        }
        var claims = get(player.getServer());
        var owner = claims.owners.get(id);
        // For example, owners {A} lets A on to the later checks but refuses B, while owners {A, B}
        // refuses both.
        if (owner != null && (owner.size() != 1 || !owner.contains(player.getUUID()))) return true;
        var token = claims.books.get(id);
        // While a book is outstanding, only a withBook scope carrying this server, this player,
        // this skill and the exact stored token passes. Every other learn attempt is refused.
        if (token != null) {
            var use = USING.get();
            return use == null || use.server != player.getServer() || !use.player.equals(player.getUUID())
                    || !use.skill.equals(id) || !use.token.equals(token);
        }
        // With no claim row and no book, the decision falls back to Tensura's storage, and no
        // owner there means the skill is allowed.
        var tensuraOwner = TensuraStorages.getUniqueStorageFrom(player.getServer().overworld()).getOwner(id);
        return tensuraOwner != null && !tensuraOwner.equals(player.getUUID());
    }

    /**
     * Returns null when the skill is taken or reserved. Otherwise it records a fresh token, and
     * mirror then stores that token as the Tensura owner, because available guarantees that no
     * player row exists yet.
     */
    public static synchronized UUID reserve(MinecraftServer server, ResourceLocation id) {
        if (!available(server, id)) return null;
        var claims = get(server);
        var token = UUID.randomUUID();
        claims.books.put(id, token);
        claims.mirror(server, id);
        return token;
    }

    public static synchronized boolean validBook(MinecraftServer server, ResourceLocation id, UUID token) {
        // The token must be non-null. A skill with no reservation compares against null and gives
        // false.
        return token.equals(get(server).books.get(id));
    }

    public static synchronized boolean markDiscovered(
            MinecraftServer server, ResourceLocation id, UUID token) {
        var claims = get(server);
        // Fails for a stale or foreign token. A repeat call for the same token also returns false,
        // because Set.add returns false for it.
        if (!token.equals(claims.books.get(id)) || !claims.announcedBooks.add(token)) {
            return false;
        }
        // Only the announced set changed, so the data needs saving but no mirror.
        claims.setDirty();
        return true;
    }

    /**
     * Retract a non-consumed book claim and re-sync the skill's Tensura storage owner.
     */
    public static synchronized boolean releaseBook(MinecraftServer server, ResourceLocation id) {
        var claims = get(server);
        // With no reservation there is nothing to release, and learned owners are never touched
        // here.
        if (claims.books.remove(id) == null) return false;
        // mirror then clears Tensura's owner for this skill, or moves it to the lowest learned
        // owner if one exists.
        claims.mirror(server, id);
        return true;
    }

    /** Runs the action with this player's book redemption in scope; {@link #refuses} checks it. */
    public static void withBook(ServerPlayer player, ResourceLocation id, UUID token, Runnable action) {
        // Saves any outer scope and restores it in finally, so nested redemptions and thrown
        // exceptions leave the thread as they found it.
        var previous = USING.get();
        USING.set(new BookUse(player.getServer(), player.getUUID(), id, token));
        try {
            action.run();
        } finally {
            if (previous == null) USING.remove();
            else USING.set(previous);
        }
    }

    /**
     * Identifies one redemption. refuses and reconcile compare the server by reference and every
     * other field with equals.
     */
    private record BookUse(MinecraftServer server, UUID player, ResourceLocation skill, UUID token) {
    }

    /**
     * Makes this player's rows match their current learned Unique skills. It drops them from
     * skills they lost, adds them to skills they hold, and consumes a book only inside the
     * matching withBook scope.
     */
    public static synchronized void reconcile(LivingEntity entity) {
        if (!(entity instanceof ServerPlayer player)) return;
        var server = player.getServer();
        if (server == null) return;
        var claims = get(server);
        var learned = new HashSet<ResourceLocation>();
        for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (isUnique(skill.getSkillId()) && CombinedModuleScope.enabled(skill.getSkillId())) {
                learned.add(skill.getSkillId());
            }
        }
        var changed = new HashSet<ResourceLocation>();
        // Only in-scope skills are cleared, so rows for out-of-scope skills keep this player.
        for (var entry : claims.owners.entrySet()) {
            if (CombinedModuleScope.enabled(entry.getKey())
                    && !learned.contains(entry.getKey())
                    && entry.getValue().remove(player.getUUID())) {
                changed.add(entry.getKey());
            }
        }
        // Empty sets must go, because available treats the mere presence of a key as a claim.
        claims.owners.entrySet().removeIf(entry -> entry.getValue().isEmpty());
        for (var id : learned) {
            if (claims.owners.computeIfAbsent(id, ignored -> new HashSet<>()).add(player.getUUID())) {
                changed.add(id);
            }
            // First acquisition consumes only this player's own corresponding claim.
            var use = USING.get();
            if (use != null && use.server == server && use.player.equals(player.getUUID())
                    && use.skill.equals(id) && use.token.equals(claims.books.get(id))) {
                claims.books.remove(id);
                changed.add(id);
            }
        }
        // Learned ids are mirrored every time, so direct edits to Tensura's storage are written
        // back to the claim owner.
        changed.addAll(learned);
        for (var id : changed) claims.mirror(server, id);
    }

    /**
     * Picks the Tensura owner for one skill: the lowest UUID in the owner set by UUID ordering,
     * otherwise the book token, otherwise nobody. For example, an empty owner set with book T
     * gives T, and owners {A} with book T gives A. Storage is written only on a difference, but
     * the data is always marked dirty.
     */
    private void mirror(MinecraftServer server, ResourceLocation id) {
        if (!CombinedModuleScope.enabled(id)) return;
        var storage = TensuraStorages.getUniqueStorageFrom(server.overworld());
        var owners = this.owners.get(id);
        var desired = owners != null && !owners.isEmpty()
                ? owners.stream().sorted().findFirst().orElseThrow()
                : books.get(id);
        if (!Objects.equals(desired, storage.getOwner(id))) {
            if (desired == null) storage.removeSkill(id);
            else storage.addSkill(id, desired);
        }
        setDirty();
    }

    private void scanPlayers(MinecraftServer server) {
        var directory = server.getWorldPath(LevelResource.PLAYER_DATA_DIR);
        try {
            if (Files.isDirectory(directory)) {
                // Every .dat file in the player data folder is imported, and one unreadable file
                // aborts the whole scan.
                try (Stream<Path> paths = Files.list(directory)) {
                    for (var path : paths.filter(file -> file.getFileName().toString()
                            .endsWith(".dat")).toList()) {
                        importPlayer(server, NbtIo.readCompressed(path,
                                NbtAccounter.unlimitedHeap()));
                    }
                }
            }
            // The local single-player owner persists only inside LevelData.
            var level = server.getWorldPath(LevelResource.LEVEL_DATA_FILE);
            if (Files.exists(level)) {
                importPlayer(server, NbtIo.readCompressed(level, NbtAccounter.unlimitedHeap())
                        .getCompound("Data").getCompound("Player"));
            }
        } catch (Exception exception) {
            // Incomplete ownership data is ambiguous; disabling the feature would allow a duplicate.
            throw new IllegalStateException(
                    "Cannot establish offline Unique ownership; refusing to open a duplicate skill pool",
                    exception);
        }
        // Online players are reconciled after the files, so their live learned skills replace what
        // was read from disk.
        for (var player : server.getPlayerList().getPlayers()) reconcile(player);

        // Mirrors every id that has a claim or a book, including book-only skills that no player
        // file touched.
        var affected = new HashSet<ResourceLocation>(owners.keySet());
        affected.addAll(books.keySet());
        for (var id : affected) mirror(server, id);
    }

    /**
     * Replaces one player's claim rows with the Unique skills found in their saved skill storage.
     * A tag without a UUID is ignored.
     */
    private void importPlayer(MinecraftServer server, CompoundTag tag) {
        if (!tag.hasUUID("UUID")) return;
        var player = tag.getUUID("UUID");
        var learned = new HashSet<ResourceLocation>();
        for (var element : tag.getCompound("ManasCoreStorage")
                .getList("manascore_registry_storage", Tag.TAG_COMPOUND)) {
            var storage = (CompoundTag)element;
            // Only the skill storage entry is read, and the other registry storages in the same
            // list are skipped.
            if (!storage.getString("manascore_registry_storage_id")
                    .equals("manascore_skill:skill_storage")) {
                continue;
            }
            for (var skillElement : storage.getList("skills", Tag.TAG_COMPOUND)) {
                // tryParse gives null for a malformed id, and isUnique rejects null.
                var id = ResourceLocation.tryParse(((CompoundTag)skillElement).getString("skill"));
                if (isUnique(id) && CombinedModuleScope.enabled(id)) learned.add(id);
            }
        }

        var changed = new HashSet<ResourceLocation>();
        // Normalize malformed rows where this UUID owns the skill without a learned instance.
        for (var entry : TensuraStorages.getUniqueStorageFrom(server.overworld()).getSkillMap().entrySet()) {
            if (entry.getValue().equals(player) && isUnique(entry.getKey())) changed.add(entry.getKey());
        }
        // The player is removed from every in-scope row before being re-added, so if a UUID
        // appears in several files, the last file read decides its skills.
        for (var entry : owners.entrySet()) {
            if (CombinedModuleScope.enabled(entry.getKey()) && entry.getValue().remove(player)) {
                changed.add(entry.getKey());
            }
        }
        owners.entrySet().removeIf(entry -> entry.getValue().isEmpty());
        for (var id : learned) {
            owners.computeIfAbsent(id, ignored -> new HashSet<>()).add(player);
        }
        changed.addAll(learned);
        for (var id : changed) mirror(server, id);
    }

    /**
     * Regroups owner rows by skill. ResourceLocation.parse throws on a malformed id.
     */
    private static UniqueClaims load(CompoundTag tag, HolderLookup.Provider provider) {
        var claims = new UniqueClaims();
        for (var element : tag.getList("owners", Tag.TAG_COMPOUND)) {
            var entry = (CompoundTag)element;
            claims.owners.computeIfAbsent(ResourceLocation.parse(entry.getString("skill")),
                    ignored -> new HashSet<>()).add(entry.getUUID("owner"));
        }
        for (var element : tag.getList("books", Tag.TAG_COMPOUND)) {
            var entry = (CompoundTag)element;
            claims.books.put(ResourceLocation.parse(entry.getString("skill")), entry.getUUID("token"));
        }
        for (var element : tag.getList("announcedBooks", Tag.TAG_INT_ARRAY)) {
            claims.announcedBooks.add(NbtUtils.loadUUID(element));
        }
        return claims;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Flattens each owner set into one row per owner, which load regroups by skill.
        var owners = new ListTag();
        var books = new ListTag();
        this.owners.forEach((skill, entryOwners) -> entryOwners.forEach(owner -> {
            var entry = new CompoundTag();
            entry.putString("skill", skill.toString());
            entry.putUUID("owner", owner);
            owners.add(entry);
        }));
        this.books.forEach((skill, token) -> {
            var entry = new CompoundTag();
            entry.putString("skill", skill.toString());
            entry.putUUID("token", token);
            books.add(entry);
        });
        var announced = new ListTag();
        // Tokens are written as int arrays to match the TAG_INT_ARRAY list that load reads.
        announcedBooks.forEach(token -> announced.add(NbtUtils.createUUID(token)));
        tag.put("announcedBooks", announced);
        tag.put("owners", owners);
        tag.put("books", books);
        return tag;
    }

    /**
     * Registers a command, needing permission level 2, that drops a book reservation. It also
     * forces the claims to load, and so run the offline scan, at server start, and reconciles
     * players at login and on ticks.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> event.getDispatcher().register(
                Commands.literal("uniqueclaims")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("releaseBook")
                                .then(Commands.argument("skill", ResourceLocationArgument.id())
                                        .executes(context -> {
                                            var skill = ResourceLocationArgument.getId(context, "skill");
                                            var released = releaseBook(context.getSource().getServer(), skill);
                                            context.getSource().sendSuccess(() -> Component.literal(released
                                                    ? "Released the unread-book reservation for " + skill
                                                    + ". Its old book can no longer be redeemed."
                                                    : "No unread-book reservation exists for " + skill
                                                    + ". Learned skills are unchanged."), true);
                                            // The command result is 1 when a reservation was
                                            // released and 0 otherwise.
                                            return released ? 1 : 0;
                                        })))
        ));
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> get(event.getServer()));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> reconcile(event.getEntity()));
        // Repairs direct command/storage edits without taking the lock on every player tick.
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post event) -> {
            // Uses the player's own tick counter, so each player is reconciled on every 20th of
            // their ticks.
            if (event.getEntity().tickCount % 20 == 0) reconcile(event.getEntity());
        });
    }
}
