package com.chad.tensurarebalanced.skillfixes.rulings;

import com.chad.tensurarebalanced.config.skillfixes.Rulings150Section;
import com.chad.tensurarebalanced.modules.CombinedModuleScope;
import com.chad.tensurarebalanced.modules.RebalancePolicies;
import com.chad.tensurarebalanced.util.PvpCheck;
import com.chad.tensurarebalanced.util.SkillBlacklistBridge;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared knowledge of which skills the retired-skill policy has switched off.
 *
 * <p>The policy itself is {@code tensura_skill_disabled}, an optional dependency reached only by
 * reflection. This class reads its disabled set, falls back to the bundled list from
 * {@link RebalancePolicies}, sends throttled refusal messages, and periodically strips retired
 * skills from online players.
 */
public final class RetiredSkills {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/RetiredSkills");

    /** {@code %s} = the skill's name. */
    public static final String MSG_REFUSED =
        "tensura_rebalanced.skillfixes.retired.refused";

    /** {@code %s} = the skill's name. */
    public static final String MSG_STRIPPED =
        "tensura_rebalanced.skillfixes.retired.stripped";

    /** Translation key of the retired tooltip line. */
    public static final String MSG_TOOLTIP =
        "tensura_rebalanced.skillfixes.retired.tooltip";

    /** tensura_skill_disabled's mod id. */
    private static final String MOD_ID = "tensura_skill_disabled";

    /** Resolved by name, never imported: it is an optional dependency. */
    private static final String CONFIG_CLASS = "com.tensuraskilldisabled.config.SkillBlacklistConfig";

    /** Holds its {@code removeDisabledSkills(ServerPlayer)}. */
    private static final String EVENTS_CLASS = "com.tensuraskilldisabled.handler.SkillBlacklistEvents";

    private static final String BUNDLED = "/data/tensura_rebalanced/tags/manascore_skill/skills/retired.json";

    /** Whether the reflective lookup has run; it runs once per session. */
    private static volatile boolean resolved;
    private static Method getInstance;
    private static Method getDisabledSkills;
    private static Method removeDisabledSkills;

    /** The bundled id list, read from {@link RebalancePolicies} once and then cached. */
    private static volatile Set<String> bundled;

    private RetiredSkills() {
    }

    /** Whether {@code id} is a retired skill, as answered by {@link SkillBlacklistBridge#isDisabled}. */
    public static boolean isRetired(final ResourceLocation id) {
        // The retired test is delegated entirely to SkillBlacklistBridge.
        return SkillBlacklistBridge.isDisabled(id);
    }

    /**
     * tensura_skill_disabled's disabled set, filtered through {@link CombinedModuleScope} (empty
     * when that mod is not installed or its API was not found). Never cached: the config changes
     * at runtime.
     */
    public static Set<String> liveIds() {
        // resolve runs at most once per session, so a later failure to find the API is never
        // retried.
        resolve();
        if (getInstance == null || getDisabledSkills == null) {
            return Collections.emptySet();
        }
        // At most two reads are made. Two ConcurrentModificationExceptions in a row end in the
        // empty set.
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                final Object instance = getInstance.invoke(null);
                final Object disabled = instance == null ? null : getDisabledSkills.invoke(instance);
                if (!(disabled instanceof Collection<?>)) {
                    return Collections.emptySet();
                }
                final Set<String> out = new LinkedHashSet<>();
                for (final Object id : (Collection<?>) disabled) {
                    // Null ids and ids out of module scope are dropped. The LinkedHashSet keeps
                    // config order and collapses duplicates.
                    if (id != null && CombinedModuleScope.enabled(id)) {
                        out.add(id.toString());
                    }
                }
                return out;
            } catch (final ConcurrentModificationException transient_) {
                // The config's list can change while it is read; read it once more.
            } catch (final ReflectiveOperationException | RuntimeException | LinkageError e) {
                return Collections.emptySet();
            }
        }
        return Collections.emptySet();
    }

    /**
     * What the client draws its "retired" line from: nothing without the blacklist mod, otherwise
     * the live set, or the bundled list while the live set is empty.
     */
    public static Set<String> clientIds() {
        // Without the blacklist mod the result is empty, even though a bundled list exists.
        if (!blacklistModLoaded()) {
            return Collections.emptySet();
        }
        final Set<String> live = liveIds();
        // An empty live set, whether empty config or failed lookup, falls back to the bundled
        // list.
        return live.isEmpty() ? bundledIds() : live;
    }

    /** Whether the blacklist mod is on the mods list. */
    public static boolean blacklistModLoaded() {
        try {
            return ModList.get() != null && ModList.get().isLoaded(MOD_ID);
        } catch (final RuntimeException | LinkageError error) {
            // No ModList yet: treat the mod as absent.
            return false;
        }
    }

    /** The bundled list of retired ids, used when {@link #liveIds} is empty. */
    public static Set<String> bundledIds() {
        Set<String> out = bundled;
        if (out != null) {
            return out;
        }
        final Set<String> ids = new LinkedHashSet<>();
        ids.addAll(RebalancePolicies.strings("retiredSkills"));
        // The cached set is unmodifiable, so callers cannot change what later calls return.
        out = Collections.unmodifiableSet(ids);
        bundled = out;
        return out;
    }

    /**
     * Removes the retired skills a player still holds. When any module is disabled they are
     * forgotten one by one; otherwise tensura_skill_disabled's own {@code removeDisabledSkills}
     * does it. Each removed skill is announced when refusal messages are on.
     */
    public static void periodicStrip(final ServerPlayer player) {
        final Set<String> disabled = liveIds();
        // liveIds has already run resolve, so this null check sees the resolved method.
        if (disabled.isEmpty() || removeDisabledSkills == null) {
            return;
        }
        final SkillStorage storage = SkillAPI.getSkillsFrom(player);
        if (storage == null) {
            return;
        }
        final List<ResourceLocation> present = new ArrayList<>(2);
        for (final String id : disabled) {
            // tryParse returns null for a malformed id, and such ids are skipped.
            final ResourceLocation location = ResourceLocation.tryParse(id);
            if (location != null && storage.getSkill(location).isPresent()) {
                present.add(location);
            }
        }
        if (present.isEmpty()) {
            return;
        }
        try {
            final Object removed;
            // When a module is disabled, exactly the scope-filtered ids in present are forgotten,
            // one by one, instead of handing the player to removeDisabledSkills.
            if (CombinedModuleScope.anyDisabled()) {
                int n = 0;
                for (final ResourceLocation id : present) {
                    storage.forgetSkill(id, null);
                    n++;
                }
                // Here removed is a count. In the other branch it is whatever removeDisabledSkills
                // returns, and it is only logged.
                removed = n;
            } else {
                removed = removeDisabledSkills.invoke(null, player);
            }
            LOG.info("[retired_skills] periodic strip removed {} retired skill(s) {} from {}",
                removed, present, player.getScoreboardName());
        } catch (final ReflectiveOperationException | RuntimeException | LinkageError e) {
            LOG.warn("[retired_skills] periodic strip failed for {}", player.getScoreboardName(), e);
            // After a failed strip no messages are sent.
            return;
        }
        if (!Rulings150Section.refusalMessage()) {
            return;
        }
        for (final ResourceLocation id : present) {
            // Storage is checked again, so only skills that are actually gone are announced.
            if (storage.getSkill(id).isEmpty()) {
                final ManasSkill skill = SkillAPI.getSkillRegistry().get(id);
                player.displayClientMessage(Component.translatable(MSG_STRIPPED,
                    skillName(skill, id)).withStyle(ChatFormatting.RED), false);
            }
        }
    }

    /**
     * Tells the player a retired skill was refused, at most once per skill every
     * {@link #REFUSAL_INTERVAL_TICKS}.
     */
    public static void refused(final ServerPlayer player, final ManasSkillInstance skill) {
        if (player == null || skill == null || !Rulings150Section.refusalMessage()) {
            return;
        }
        try {
            final ResourceLocation id = skill.getSkillId();
            // Game time is in ticks. The 100-tick interval is 5 seconds at 20 ticks per second.
            final long now = player.level().getGameTime();
            final Map<ResourceLocation, Long> marks =
                LAST_REFUSAL.computeIfAbsent(player.getUUID(), key -> new HashMap<>());
            // The inner map is a plain HashMap, so reads and writes to it are serialized on the
            // map itself.
            synchronized (marks) {
                final Long last = marks.get(id);
                // If last is 1000, a refusal at 1050 is suppressed and one at 1100 is shown. A
                // negative difference, with time going backwards, counts as expired.
                if (last != null && now - last >= 0L && now - last < REFUSAL_INTERVAL_TICKS) {
                    return;
                }
                marks.put(id, now);
            }
            // Drop the entries of players who are no longer online once the map grows large.
            if (LAST_REFUSAL.size() > 512) {
                // The current player is online and keeps their entry. With no server, every entry
                // is dropped.
                LAST_REFUSAL.keySet().removeIf(uuid -> player.getServer() == null
                    || player.getServer().getPlayerList().getPlayer(uuid) == null);
            }
            // true shows the refusal on the action bar, while strip messages go to chat.
            player.displayClientMessage(Component.translatable(MSG_REFUSED,
                skillName(skill.getSkill(), id)).withStyle(ChatFormatting.RED), true);
        } catch (final RuntimeException | LinkageError e) {
            // A failed message must not break the caller.
        }
    }

    /**
     * Whether an update grant of a retired skill to a player must be cancelled; the player is told
     * why.
     *
     * @return true when the grant must be cancelled
     */
    public static boolean blocksUpdateGrant(final SkillStorage storage, final ManasSkillInstance skill) {
        if (storage == null || skill == null || !Rulings150Section.blockPlayerUpdateGrants()) {
            return false;
        }
        final LivingEntity owner = storage.getOwner();
        if (!(owner instanceof Player)
            || owner.level() == null || owner.level().isClientSide()) {
            return false;
        }
        final ResourceLocation id = skill.getSkillId();
        // A skill already held is not a new grant and is let through.
        if (id == null || !isRetired(id) || storage.getSkill(id).isPresent()) {
            return false;
        }
        if (owner instanceof ServerPlayer player) {
            refused(player, skill);
        }
        return true;
    }

    /** The display name, falling back to the id. */
    public static Component skillName(final ManasSkill skill, final ResourceLocation id) {
        try {
            if (skill != null) {
                final MutableComponent name = skill.getName();
                if (name != null) {
                    return name;
                }
            }
        } catch (final RuntimeException | LinkageError ignored) {
            // A broken getName must not take the message down with it.
        }
        // String.valueOf turns a null id into the text "null" instead of throwing.
        return Component.literal(String.valueOf(id));
    }

    /** Drops a player's refusal marks, on logout. */
    public static void forget(final UUID uuid) {
        if (uuid != null) {
            LAST_REFUSAL.remove(uuid);
        }
    }

    /** Minimum ticks between two refusal messages for the same player and skill. */
    private static final long REFUSAL_INTERVAL_TICKS = 100L;

    /** Game time of the last refusal message, per player and skill. */
    private static final Map<UUID, Map<ResourceLocation, Long>> LAST_REFUSAL =
        new ConcurrentHashMap<>();

    /**
     * synchronized together with volatile resolved makes the lookup run once. finally marks it
     * done even on failure, so failures are not retried.
     */
    private static synchronized void resolve() {
        if (resolved) {
            return;
        }
        try {
            if (blacklistModLoaded()) {
                // Initialization is off, so looking up the class runs none of its static code.
                final Class<?> config = Class.forName(CONFIG_CLASS, false, RetiredSkills.class.getClassLoader());
                getInstance = config.getMethod("getInstance");
                getDisabledSkills = config.getMethod("getDisabledSkills");
                // A missing removeDisabledSkills only turns the strip off. Reading the disabled
                // set keeps working.
                try {
                    removeDisabledSkills = Class.forName(EVENTS_CLASS, false, RetiredSkills.class.getClassLoader())
                        .getMethod("removeDisabledSkills", ServerPlayer.class);
                } catch (final ReflectiveOperationException | RuntimeException | LinkageError e) {
                    removeDisabledSkills = null;
                    LOG.warn("tensura_skill_disabled has no removeDisabledSkills(ServerPlayer); the periodic strip is off", e);
                }
            }
        } catch (final ReflectiveOperationException | RuntimeException | LinkageError e) {
            getInstance = null;
            getDisabledSkills = null;
            LOG.warn("tensura_skill_disabled is loaded but its config API was not found; retired-skill gates read nothing", e);
        } finally {
            resolved = true;
        }
    }

    /**
     * Whether a non-player entity may learn a retired skill, per the {@code mobsMayLearn} setting:
     * {@code "all"}, {@code "none"}, or otherwise only entities without a player owner.
     */
    public static boolean mobMayLearn(final LivingEntity entity) {
        // A Player never counts as a mob here.
        if (entity == null || entity instanceof Player) {
            return false;
        }
        try {
            return switch (Rulings150Section.mobsMayLearn()) {
                case "all" -> true;
                case "none" -> false;
                // Any other value, including a misspelt one, falls to the owner check.
                default -> !PvpCheck.hasPlayerOwner(entity);
            };
        } catch (final RuntimeException | LinkageError e) {
            return false;
        }
    }
}
