/*
 * Registers the operator-only (permission level 2) `/trb bosses` command tree and runs its two
 * actions against the server's `BossRegistry`. The plain command lists every registry entry with a
 * live state, a position and an age, then a summary drawn from `TrackedBosses`. `clear` removes
 * either all entries or those of one type id, then calls `BossMarkerNetwork.broadcast` once.
 * Listing checks `WorldConfig` before it reads the registry; clearing does not. `typeOf` resolves
 * an id to an entity type only when the registry really holds that id.
 */
package com.chad.tensurarebalanced.world;

import com.chad.tensurarebalanced.config.WorldConfig;
import com.chad.tensurarebalanced.world.net.BossMarkerNetwork;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * {@code /trb bosses} — inspect the registry, and the only way to get rid of what's in it.
 *
 * <p>Clearing someone just removes the registry entry. If the entity is still out there, it will be adopted
 * again the moment its chunk next loads — so this is a compass/cap fix, not a despawn.
 */
public final class BossCommands {
    private BossCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The `bosses` node repeats the permission check of the `trb` root. Type suggestions come
        // from the configured `TrackedBosses` ids, not from what the registry holds, so a
        // suggested type can still have no entries, and clearing it then reports a failure.
        var bosses = Commands.literal("bosses")
                .requires(source -> source.hasPermission(2))
                .executes(BossCommands::list)
                .then(Commands.literal("clear")
                        .then(Commands.literal("all")
                                .executes(context -> clear(context, null)))
                        .then(Commands.argument("type", ResourceLocationArgument.id())
                                .suggests((context, builder) -> SharedSuggestionProvider.suggestResource(
                                        TrackedBosses.all().values().stream().map(TrackedBosses.TrackedBoss::id).toList(), builder))
                                .executes(context -> clear(context, ResourceLocationArgument.getId(context, "type")))));
        dispatcher.register(Commands.literal("trb")
                .requires(source -> source.hasPermission(2))
                .then(bosses));
    }

    private static int list(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        MinecraftServer server = source.getServer();

        // `SPEC.isLoaded()` is checked first so that the config values are read only after the
        // file has loaded; a result of 0 tells the command system that nothing was listed.
        if (!WorldConfig.SPEC.isLoaded() || !WorldConfig.enabled.get() || !WorldConfig.trackingEnabled.get()) {
            source.sendSuccess(() -> Component.literal("Boss tracking is disabled in world.toml.").withStyle(ChatFormatting.GRAY), false);
            return 0;
        }

        BossRegistry registry = BossRegistry.get(server);
        // The copy fixes one snapshot, so the count in the header and the lines printed below it
        // agree.
        List<BossRegistry.Entry> entries = new ArrayList<>(registry.all());
        if (entries.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No tracked bosses are alive.").withStyle(ChatFormatting.GRAY), false);
            return 0;
        }

        source.sendSuccess(() -> Component.literal("Tracked bosses (" + entries.size() + "):").withStyle(ChatFormatting.GOLD), false);

        long now = System.currentTimeMillis();
        for (BossRegistry.Entry entry : entries) {
            // `level` is null when the stored dimension is not loaded on this server, and the
            // entity lookup is then skipped.
            ServerLevel level = server.getLevel(entry.dimension);
            Entity entity = level == null ? null : level.getEntity(entry.id);

            String state;
            // The state checks run in order: a live loaded entity wins, then an unticked chunk,
            // then a running missing timer, and anything left is "unconfirmed" (for example, no
            // level, or a ticking chunk with no entity and no timer).
            if (entity != null && entity.isAlive()) {
                state = "loaded";
            } else if (level != null && !level.isPositionEntityTicking(entry.pos())) {
                // Unloaded chunk. We cannot tell whether it is dead, so we do not guess.
                state = "chunk unloaded";
            } else if (entry.missingSince != BossRegistry.PRESENT && level != null) {
                // `missingSince` holds a game time in ticks, and there are 20 ticks per second.
                // For example, if it was set at 1000 and the game time is now 1600, the line shows
                // "MISSING 30s".
                long seconds = (level.getGameTime() - entry.missingSince) / 20L;
                state = "MISSING " + seconds + "s of " + WorldConfig.graceSeconds.get() + "s grace";
            } else {
                state = "unconfirmed";
            }

            // The age comes from wall-clock milliseconds, not from game time, so it keeps growing
            // while the server is stopped.
            String line = String.format("  %s  [%s]  %d %d %d in %s  %s  alive for %s",
                    entry.type, entry.group, entry.x, entry.y, entry.z, entry.dimension.location(),
                    state, duration(now - entry.spawnedEpochMillis));
            source.sendSuccess(() -> Component.literal(line).withStyle(ChatFormatting.GRAY), false);
        }

        // The summary counts configured types and their distinct groups, whether or not any entry
        // of them is alive.
        int groups = (int) TrackedBosses.all().values().stream().map(TrackedBosses.TrackedBoss::group).distinct().count();
        source.sendSuccess(() -> Component.literal("  " + TrackedBosses.all().size() + " tracked type(s) in "
                + groups + " capped group(s)").withStyle(ChatFormatting.DARK_GRAY), false);

        // The command result is the number of entries listed.
        return entries.size();
    }

    /**
     * A null `type` means "clear all", which is what the `all` literal passes.
     */
    private static int clear(CommandContext<CommandSourceStack> context, ResourceLocation type) {
        CommandSourceStack source = context.getSource();
        MinecraftServer server = source.getServer();
        BossRegistry registry = BossRegistry.get(server);

        // `all()` is a live view, so it is copied before removal to avoid a
        // ConcurrentModificationException; `ofType` already returns a new list.
        List<BossRegistry.Entry> victims = type == null ? new ArrayList<>(registry.all()) : registry.ofType(type);
        if (victims.isEmpty()) {
            source.sendFailure(Component.literal(type == null ? "Nothing to clear." : "No registry entry for " + type + "."));
            return 0;
        }

        for (BossRegistry.Entry entry : victims) {
            registry.remove(entry.id);
        }
        // The broadcast runs once, after every removal, not once per entry.
        BossMarkerNetwork.broadcast(server);

        int count = victims.size();
        // Passing `true` also reports the action to other operators and the server log.
        source.sendSuccess(() -> Component.literal("Cleared " + count + " registry entr" + (count == 1 ? "y" : "ies")
                + ". The entities themselves are untouched; if one is still out there it will be re-adopted when its chunk next loads.")
                .withStyle(ChatFormatting.YELLOW), true);
        return count;
    }

    /**
     * Formats an age coarsely and gives "?" if the clock went backwards. For example, 90,061,000
     * ms is 90,061 s: that is 1 day, and the 3,661 s left are 1 hour, so the result is "1d 1h".
     */
    private static String duration(long millis) {
        if (millis < 0) {
            return "?";
        }
        long seconds = millis / 1000L;
        long days = seconds / 86_400L;
        long hours = (seconds % 86_400L) / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        if (days > 0) {
            return days + "d " + hours + "h";
        }
        if (hours > 0) {
            return hours + "h " + minutes + "m";
        }
        return minutes + "m";
    }

    /**
     * A registered type for this id, or null.
     */
    public static EntityType<?> typeOf(ResourceLocation id) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        // The entity-type registry returns its default for unknown ids, so the key must match too.
        return type != null && BuiltInRegistries.ENTITY_TYPE.getKey(type).equals(id) ? type : null;
    }
}
