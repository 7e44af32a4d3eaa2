package com.chad.tensurarebalanced.skillfixes.bosses;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.BossRegenTiersSection;
import com.chad.tensurarebalanced.config.skillfixes.BossRevivesSection;
import com.chad.tensurarebalanced.config.skillfixes.BossesSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides which boss regeneration cap percent applies: {@code regenCapPercent} normally, the strong-tier percent for
 * strong bosses. A boss is strong ({@link #isStrong}) when it matches a {@code strongTierBosses} entry and no
 * {@code normalTierBosses} entry, or when it has learned at least the configured number of Nullification {@code ResistSkill}s.
 * <p>
 * Entries are {@code <id>}, {@code <id>[flag]}, {@code <id>[!flag]} or {@code <id>[phase=N]}; invalid entries are logged and ignored.
 */
public final class BossRegenTiers {

    /** Persistent-data key under which the counted Nullifications are remembered. */
    public static final String COUNT_KEY = "tensura_rebalanced_nullifications";

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/BossRegenTiers");

    /** Memoized parses keyed by the raw config list they came from. */
    private static volatile Object cachedStrongRaw;
    /**
     * Empty until the first parse, so nothing matches before the config is read.
     */
    private static volatile List<BossRevivesSection.Entry> cachedStrong = List.of();
    private static volatile Object cachedNormalRaw;
    private static volatile List<BossRevivesSection.Entry> cachedNormal = List.of();
    private static volatile boolean warned;

    private BossRegenTiers() {
    }

    /**
     * The cap percent for {@code living}. Returns the configured regen cap percent without running the tier test when tiers
     * are disabled; a failing tier test is logged once and falls back to the normal percent.
     */
    public static double percentFor(LivingEntity living) {
        double normal = SkillFixesConfig.get(BossesSection.REGEN_CAP_PERCENT, 0.2);
        if (!BossRegenTiersSection.enabled()) {
            return normal;
        }
        try {
            return isStrong(living) ? BossRegenTiersSection.strongPercent() : normal;
        } catch (RuntimeException e) {
            // Only the first failure is logged. Later failures fall back to the normal percent
            // without logging.
            if (!warned) {
                warned = true;
                LOG.warn("[boss_regen_tiers] tier test failed for {}; using the normal tier from now on for such errors", living, e);
            }
            return normal;
        }
    }

    /** {@code true} for an explicit strong-tier entry, or for at least the configured minimum of Nullifications. */
    public static boolean isStrong(LivingEntity living) {
        // The normal list is checked first, so an id listed in both tiers is normal.
        if (matchesAny(normalList(), living)) {
            return false; // explicit normal-tier entry always wins
        }
        if (matchesAny(strongList(), living)) {
            return true;
        }
        int need = BossRegenTiersSection.minNullifications();
        // The count is checked last, and a threshold of 0 skips it entirely.
        return need > 0 && nullificationCount(living) >= need;
    }

    /** Nullification {@code ResistSkill}s {@code living} has learned, counted once then remembered on its persistent data. */
    public static int nullificationCount(LivingEntity living) {
        var data = living.getPersistentData();
        // The count is computed once and stored on the entity's persistent data. Nullifications
        // learned later do not change it, and the stored value travels with the entity's saved
        // data.
        if (data.contains(COUNT_KEY, net.minecraft.nbt.Tag.TAG_INT)) {
            return data.getInt(COUNT_KEY);
        }
        int count = countNullifications(living);
        data.putInt(COUNT_KEY, count);
        return count;
    }

    public static int countNullifications(LivingEntity living) {
        int count = 0;
        // Null skill entries are skipped, not counted.
        for (var skill : io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(living).getLearnedSkills()) {
            if (skill != null
                    && skill.getSkill() instanceof io.github.manasmods.tensura.ability.skill.resist.ResistSkill resist
                    && resist.getResistType() == io.github.manasmods.tensura.ability.skill.resist.ResistSkill.ResistType.NULLIFICATION) {
                count++;
            }
        }
        return count;
    }

    private static boolean matchesAny(List<BossRevivesSection.Entry> entries, LivingEntity living) {
        if (entries.isEmpty()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(living.getType());
        CompoundTag data = null; // lazy: only a [flag] selector needs the persistent data
        int phase = Integer.MIN_VALUE; // resolved lazily: only a phased entry needs it
        for (BossRevivesSection.Entry entry : entries) {
            // A type can have several entries, and any one match is enough.
            if (!entry.type().equals(id)) {
                continue;
            }
            // A phase of 0 or more marks a phased entry, which ignores any flag. Phase stays at
            // MIN_VALUE until a phased entry for this type needs it.
            if (entry.phase() >= 0) {
                if (phase == Integer.MIN_VALUE) {
                    phase = BossRevives.phaseOf(living);
                }
                if (phase == entry.phase()) {
                    return true;
                }
            } else if (entry.flag() == null) {
                return true;
            } else {
                if (data == null) {
                    data = living.getPersistentData();
                }
                // A missing key reads as false, so [!flag] matches an entity that never had the
                // flag set.
                if (data.getBoolean(entry.flag()) == entry.flagWanted()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<BossRevivesSection.Entry> strongList() {
        List<? extends String> raw = BossRegenTiersSection.strongBosses();
        // Compared by identity, so the list is re-parsed only when the config returns a new list
        // object.
        if (raw != cachedStrongRaw) {
            cachedStrong = parse(raw, "strongTierBosses");
            cachedStrongRaw = raw;
        }
        return cachedStrong;
    }

    private static List<BossRevivesSection.Entry> normalList() {
        List<? extends String> raw = BossRegenTiersSection.normalBosses();
        if (raw != cachedNormalRaw) {
            cachedNormal = parse(raw, "normalTierBosses");
            cachedNormalRaw = raw;
        }
        return cachedNormal;
    }

    private static List<BossRevivesSection.Entry> parse(List<? extends String> raw, String key) {
        // A null or empty list gives no entries and logs nothing.
        if (raw == null || raw.isEmpty()) {
            return List.of();
        }
        List<BossRevivesSection.Entry> out = new ArrayList<>();
        // Non-string values are logged as invalid along with bad selectors.
        for (Object value : raw) {
            BossRevivesSection.Entry entry =
                    value instanceof String str ? BossRegenTiersSection.parseSelector(str) : null;
            if (entry == null) {
                LOG.warn("[boss_regen_tiers] ignoring invalid {} entry '{}' "
                        + "(expected <entity id>, <entity id>[flag], <entity id>[!flag] or <entity id>[phase=N])", key, value);
                continue;
            }
            out.add(entry);
        }
        return Collections.unmodifiableList(out);
    }
}
