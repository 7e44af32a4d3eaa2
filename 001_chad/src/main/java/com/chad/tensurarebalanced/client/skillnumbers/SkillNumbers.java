package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;
import com.chad.tensurarebalanced.skillnumbers.Tokens;
import com.chad.tensurarebalanced.skillnumbers.obtain.ObtainData;
import com.chad.tensurarebalanced.skillnumbers.obtain.RaceGrantScan;
import com.chad.tensurarebalanced.skillnumbers.obtain.ResistanceObtain;
import com.chad.tensurarebalanced.skillnumbers.provider.BarrierProvider;
import com.chad.tensurarebalanced.skillnumbers.provider.CostProvider;
import com.chad.tensurarebalanced.skillnumbers.provider.NumberProvider;
import com.chad.tensurarebalanced.skillnumbers.provider.ResistanceProvider;
import com.chad.tensurarebalanced.skillnumbers.provider.SoulEnergyProvider;
import com.chad.tensurarebalanced.skillnumbers.provider.SupersededProvider;
import com.chad.tensurarebalanced.supersede.SupersedeRules;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Live-numbers assembler: generic providers plus per-skill entries, tokens rendered per viewer and skill and cached on a stat fingerprint. */
public final class SkillNumbers {
    private SkillNumbers() {
    }

    /**
     * Order matters. calc returns the first non-null provider value, and build takes its summary
     * from the first handling provider that yields one, so earlier providers win.
     */
    private static final List<NumberProvider> PROVIDERS = List.of(
            new SupersededProvider(), new BarrierProvider(), new ResistanceProvider(),
            new CostProvider(), new SoulEnergyProvider());

    /**
     * This cache is keyed by skill and viewer entity id, so each viewer keeps its own entry; the
     * fingerprint also includes the entity id.
     */
    private static final Map<String, Cached> CACHE = new HashMap<>();
    private static final int MAX_CACHE = 128;
    /**
     * Within this many game ticks of the last check, an entry is returned without recomputing the
     * fingerprint.
     */
    private static final int REFRESH_TICKS = 10; // ~0.5s

    /** Drops all assembled lines. */
    public static synchronized void invalidate() {
        CACHE.clear();
        // obtainCacheVersion is left as is; the cleared map simply refills.
        OBTAIN_CACHE.clear();
    }

    /** "How to obtain" lines keyed by skill, short or full window and the viewer's own instance state; cleared whenever {@link #obtainVersion} changes. */
    private static final Map<String, List<String>> OBTAIN_CACHE = new HashMap<>();
    /**
     * This start value forces the first obtain call to clear the map and record the current
     * version.
     */
    private static long obtainCacheVersion = Long.MIN_VALUE;

    public static final String OBTAIN_SUB = "  ";
    public static final String OBTAIN_HEADING = "How to obtain";

    /** Short "how to obtain" lines; empty when the section is off or the skill isn't handled. */
    public static List<String> obtain(LivingEntity viewer, ResourceLocation skill) {
        return obtain(viewer, skill, false);
    }

    /** Full "how to obtain" lines; empty when the section is off or the skill isn't handled. */
    public static List<String> obtainFull(LivingEntity viewer, ResourceLocation skill) {
        return obtain(viewer, skill, true);
    }

    private static List<String> obtain(LivingEntity viewer, ResourceLocation skill, boolean expanded) {
        if (skill == null || !SkillNumbersConfig.enabled()
                || !SkillNumbersConfig.flag(SkillNumbersConfig.OBTAIN_SECTION, true)
                || !ResistanceObtain.handles(skill))
            return List.of();
        SkillNumbersClient.requestPlayerValues();
        // Own-instance state is in the key, so toggling the skill or a mastery change selects a
        // different entry.
        String key = skill + (expanded ? "|full|" : "|short|") + ownState(viewer, skill);
        // The lock guards only the map, not the build. Two threads may build the same key, and the
        // later put wins.
        synchronized (SkillNumbers.class) {
            long v = obtainVersion();
            if (v != obtainCacheVersion) {
                OBTAIN_CACHE.clear();
                obtainCacheVersion = v;
            }
            List<String> cached = OBTAIN_CACHE.get(key);
            if (cached != null) return cached;
        }
        List<String> lines = ResistanceObtain.build(viewer, skill, SkillNumbersClient::playerValue, expanded);
        String rules = SkillNumbersClient.rulesLabel();
        if (rules != null && !lines.isEmpty()) {
            List<String> withRules = new ArrayList<>(lines);
            withRules.add(rules);
            lines = List.copyOf(withRules);
        }
        synchronized (SkillNumbers.class) {
            // The map is cleared whole once it exceeds 128 entries, so it holds at most 129.
            if (OBTAIN_CACHE.size() > MAX_CACHE) OBTAIN_CACHE.clear();
            OBTAIN_CACHE.put(key, lines);
        }
        return lines;
    }

    /** The obtain section's rules lines, cached alongside the obtain lines. */
    public static List<String> obtainRules(LivingEntity viewer) {
        if (!SkillNumbersConfig.enabled() || !SkillNumbersConfig.flag(SkillNumbersConfig.OBTAIN_SECTION, true))
            return List.of();
        SkillNumbersClient.requestPlayerValues();
        // The rules line shares the obtain map, so it is dropped by the same version check.
        String key = "|rules|";
        synchronized (SkillNumbers.class) {
            long v = obtainVersion();
            if (v != obtainCacheVersion) {
                OBTAIN_CACHE.clear();
                obtainCacheVersion = v;
            }
            List<String> cached = OBTAIN_CACHE.get(key);
            if (cached != null) return cached;
        }
        List<String> lines = ResistanceObtain.rules(SkillNumbersClient::playerValue);
        synchronized (SkillNumbers.class) {
            OBTAIN_CACHE.put(key, lines);
        }
        return lines;
    }

    /** 0 no instance (or lookup failed), 1 negative mastery, 2 toggled, 3 otherwise — part of the obtain cache key. */
    private static int ownState(LivingEntity viewer, ResourceLocation skill) {
        if (viewer == null) return 0;
        try {
            ManasSkillInstance held = SkillAPI.getSkillsFrom(viewer).getSkill(skill).orElse(null);
            if (held == null) return 0;
            // Negative mastery is tested before the toggle, so a toggled skill with negative
            // mastery reports 1.
            return held.getMastery() < 0 ? 1 : held.isToggled() ? 2 : 3;
        } catch (RuntimeException | LinkageError tolerated) {
            // Treat any failure as no instance.
            return 0;
        }
    }

    /** Cache version for the obtain lines: snapshot version, obtain data version and race grant scan generation. */
    private static long obtainVersion() {
        // Folds three counters into one. For example, snapshot 2, data 5, generation 1 gives (62 +
        // 5) * 31 + 1 = 2078.
        return (SkillNumbersClient.snapshotVersion() * 31L + ObtainData.INSTANCE.version()) * 31L
                + RaceGrantScan.generation();
    }

    /** The rendered summary, or null when disabled or none. */
    public static String summary(LivingEntity viewer, ResourceLocation skill) {
        Cached cached = cached(viewer, skill);
        return cached == null ? null : cached.summary;
    }

    /** Live number lines; empty when none. */
    public static List<String> block(LivingEntity viewer, ResourceLocation skill) {
        Cached cached = cached(viewer, skill);
        return cached == null ? List.of() : cached.block;
    }

    /** Corrected-numbers text, one entry per rendered line; empty when none. */
    public static List<String> correctedText(LivingEntity viewer, ResourceLocation skill) {
        Cached cached = cached(viewer, skill);
        return cached == null ? List.of() : cached.text;
    }

    /** Hand-written compact copy for the given tier and mode. */
    public static List<String> compact(LivingEntity viewer, ResourceLocation skill, int tier, String mode) {
        return SkillCompact.describe(viewer, skill, tier, mode);
    }

    /** Tooltip-cache dependency for the compact copy: compact data generation plus the snapshot version. */
    public static long compactVersion() {
        // Either a compact data reload or a new snapshot changes this value.
        return SkillCompactData.INSTANCE.generation() * 31L + SkillNumbersClient.snapshotVersion();
    }

    /** Per-skill entry; null = unknown skill. */
    public static SkillEntry entry(ResourceLocation skill) {
        return SkillNumbersData.INSTANCE.get(skill);
    }

    public static boolean hidden(ResourceLocation skill) {
        // Unknown skills are never hidden.
        SkillEntry entry = entry(skill);
        return entry != null && entry.wiki() == SkillEntry.Wiki.HIDE;
    }

    /**
     * Synchronized for the whole lookup, including any rebuild.
     */
    private static synchronized Cached cached(LivingEntity viewer, ResourceLocation skill) {
        if (skill == null || !SkillNumbersConfig.enabled()) return null;
        String key = viewer == null ? skill.toString() : skill + "|" + viewer.getId();
        // With no viewer or level, time is 0, so entries keep being treated as freshly checked
        // until a real time is seen.
        long now = viewer != null && viewer.level() != null ? viewer.level().getGameTime() : 0;
        Cached cached = CACHE.get(key);
        // A negative difference (game time went backwards) skips the shortcut and forces a
        // fingerprint check. Checked at 100: now 105 is reused, now 110 is rechecked.
        if (cached != null && now - cached.checkedAt >= 0 && now - cached.checkedAt < REFRESH_TICKS)
            return cached;
        long fingerprint = fingerprint(viewer, skill);
        // An unchanged fingerprint only refreshes the timestamp.
        if (cached != null && cached.fp == fingerprint) {
            cached.checkedAt = now;
            return cached;
        }
        if (CACHE.size() > MAX_CACHE) CACHE.clear();
        Cached built = build(viewer, skill, fingerprint);
        built.checkedAt = now;
        CACHE.put(key, built);
        return built;
    }

    private static final class Cached {
        private final long fp;
        private final String summary;
        private final List<String> block;
        private final List<String> text;
        private long checkedAt;

        private Cached(long fp, String summary, List<String> block, List<String> text) {
            this.fp = fp;
            this.summary = summary;
            this.block = block;
            this.text = text;
        }
    }

    private static Cached build(LivingEntity viewer, ResourceLocation skill, long fingerprint) {
        NumbersContext ctx = NumbersContext.of(viewer, skill);
        SkillEntry entry = SkillNumbersData.INSTANCE.get(skill);

        List<String> block = new ArrayList<>();
        String summary = null;
        boolean resistance = false;
        // "Show Live Numbers" gates every live line: providers, per-skill block and scaling note. Summaries and corrected-numbers text stay up.
        if (SkillNumbersConfig.liveNumbers()) {
            for (NumberProvider provider : PROVIDERS) {
                // Skills with custom cost data skip the generic cost provider.
                if (provider instanceof CostProvider
                        && SkillNumbersData.INSTANCE.customCost(skill))
                    continue;
                boolean handled;
                try {
                    handled = provider.handles(ctx);
                } catch (RuntimeException | LinkageError e) {
                    continue;
                }
                if (!handled) continue;
                // Any handling resistance provider switches the trailing note from the source
                // label to the rules label.
                resistance |= provider instanceof ResistanceProvider;
                // A throwing summary yields null, which lets a later provider supply the summary
                // instead.
                if (summary == null) summary = safe(() -> provider.summary(ctx));
                try {
                    // Lines a provider appended before throwing stay in the block.
                    provider.lines(ctx, block);
                } catch (RuntimeException | LinkageError ignored) {
                }
            }
            if (entry != null) {
                for (String line : entry.block()) {
                    String rendered = Tokens.render(line, tok -> calc(ctx, tok));
                    // A null render drops that line.
                    if (rendered != null) {
                        block.add(rendered);
                    }
                }
                scalingLine(ctx, entry, block);
            }
        }

        // The entry's summary overrides the provider summary; both it and the text lines render regardless of the live toggle.
        if (entry != null && entry.summary() != null) {
            String rendered = Tokens.render(entry.summary(), tok -> calc(ctx, tok));
            if (rendered != null) {
                summary = rendered;
            }
        }
        List<String> text = new ArrayList<>();
        if (entry != null && SkillNumbersConfig.correctedText()) {
            for (String line : entry.text()) {
                String rendered = Tokens.render(line, tok -> calc(ctx, tok));
                if (rendered != null) text.add(rendered);
            }
        }
        // The note is appended before the cap, so it can be cut off. With a cap of 16, 16 lines
        // plus the note become 17, truncated back to 16 without the note.
        if (!block.isEmpty()) {
            String note = resistance ? SkillNumbersClient.rulesLabel() : SkillNumbersClient.sourceLabel();
            if (note != null) block.add(note);
            // 16 when unset.
            int max = SkillNumbersConfig.number(SkillNumbersConfig.MAX_BLOCK_LINES, 16);
            if (block.size() > max) block = new ArrayList<>(block.subList(0, max));
        }
        // Trimming applies to whichever summary survived, including the entry's override.
        String shortened = trimSummary(summary);
        return new Cached(fingerprint, shortened, List.copyOf(block), List.copyOf(text));
    }

    /** Scaling note for entries with a scaling kind, from the config's offensive EP rate. */
    private static void scalingLine(NumbersContext ctx, SkillEntry entry, List<String> block) {
        if (entry.scales() == SkillEntry.Scaling.NONE) return;
        Double rate = ConfigValues.cfg("epgains.offensiveEPRate");
        // A zero or negative rate is skipped, which also keeps perUnit from dividing by zero.
        if (rate == null || rate <= 0) return;
        // For example, max EP 10000 at rate 0.00001 gives a bonus of 0.1, shown as a 1.1
        // multiplier.
        double bonus = ctx.maxEp() * rate;
        StringBuilder note = new StringBuilder("Scales with: max EP, ").append(perUnit(rate))
                .append(" \u00b7 yours is ").append(Tokens.format(1 + bonus, "mult"));
        switch (entry.scales()) {
            case MAGIC -> {
                Double mp = ConfigValues.cfg("epgains.magicMPRate");
                if (mp != null && mp > 0)
                    note.append(". Magic and elemental damage also takes max magicule, ").append(perUnit(mp))
                            .append(" \u00b7 yours is ").append(Tokens.format(1 + ctx.maxMagicule() * mp, "mult"));
            }
            case BATTLEWILL -> {
                Double ap = ConfigValues.cfg("epgains.battlewillAPRate");
                if (ap != null && ap > 0)
                    note.append(". Battlewill damage also takes max aura, ").append(perUnit(ap))
                            .append(" \u00b7 yours is ").append(Tokens.format(1 + ctx.maxAura() * ap, "mult"));
            }
            default -> {
                // EP scaling stands alone.
            }
        }
        block.add(note.append('.').toString());
    }

    /** Per-1% phrasing of a rate. */
    private static String perUnit(double rate) {
        // 0.01 / rate is the amount for one percent. Rate 0.00001 gives "+1% per 1000".
        return "+1% per " + Tokens.format(0.01 / rate, "int");
    }

    /** Token resolution — compact.* tokens route to the hand-written copy first, then the numeric providers, then the global viewer.* set. */
    static Double calc(NumbersContext ctx, String key) {
        if (key.startsWith("compact.")) {
            // A null compact value falls through to the providers, so compact.* keys can also be
            // answered there.
            Double compact = CompactNumbers.calc(ctx, key);
            if (compact != null) return compact;
        }
        for (NumberProvider provider : PROVIDERS) {
            boolean handled;
            try {
                handled = provider.handles(ctx);
            } catch (RuntimeException | LinkageError e) {
                continue;
            }
            if (!handled) continue;
            try {
                Double value = provider.calc(ctx, key);
                if (value != null) return value;
            } catch (RuntimeException | LinkageError ignored) {
                // try the next provider, then the global set
            }
        }
        // Reached only when no handling provider returns a value. Unknown keys give null.
        return switch (key) {
            case "viewer.max_hp" -> ctx.maxHealth();
            case "viewer.max_mp" -> ctx.maxMagicule();
            case "viewer.mp" -> ctx.magicule();
            case "viewer.max_ap" -> ctx.maxAura();
            case "viewer.max_ep" -> ctx.maxEp();
            default -> null;
        };
    }

    /** Truncates a summary to the configured character cap (32 when unset), ending in an ellipsis. */
    private static String trimSummary(String summary) {
        if (summary == null) return null;
        int max = SkillNumbersConfig.number(SkillNumbersConfig.SUMMARY_MAX_CHARS, 32);
        if (summary.length() <= max) return summary;
        // The result is exactly max characters, ellipsis included: a cap of 32 keeps 31 characters
        // plus "…". Caps of 0 or 1 still keep one character.
        return summary.substring(0, Math.max(1, max - 1)) + "\u2026";
    }

    private static String safe(Supplier<String> line) {
        try {
            return line.get();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    /** Stat fingerprint deciding when cached lines are rebuilt. */
    private static long fingerprint(LivingEntity viewer, ResourceLocation skill) {
        // With no viewer, only the snapshot version and the skill decide the fingerprint.
        long fp = SkillNumbersClient.snapshotVersion() * 31 + skill.hashCode();
        if (viewer == null) return fp;
        fp = fp * 31 + (long) viewer.getMaxHealth();
        NumbersContext ctx = new NumbersContext(viewer, skill, null);
        // Dividing by 64 ignores small drifts: 960 through 1023 all give 15, so minor regen does
        // not rebuild.
        fp = fp * 31 + (long) (ctx.maxMagicule() / 64);
        fp = fp * 31 + (long) (ctx.magicule() / 64);
        fp = fp * 31 + (long) (ctx.maxAura() / 64);
        fp = fp * 31 + (long) (ctx.maxEp() / 64);
        // Entity id keeps entries per viewer; nullification skills' toggle and mastery count too.
        fp = fp * 31 + viewer.getId();
        // Among other learned skills, only those whose path contains "nullification" contribute
        // their toggle and mastery.
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(viewer).getLearnedSkills()) {
            ResourceLocation learned = instance.getSkillId();
            if (learned != null && learned.getPath().contains("nullification"))
                fp = fp * 31 + (instance.isToggled() ? 1 : 0) + (long) instance.getMastery();
        }
        fp = fp * 31 + SupersedeRules.fingerprint(viewer, skill);
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(viewer).getSkill(skill).orElse(null);
        // Mastery * 2 + toggle keeps the two apart. Mastery 1 untoggled gives 2, mastery 0 toggled
        // gives 1.
        if (instance != null) fp = fp * 31 + (long) instance.getMastery() * 2 + (instance.isToggled() ? 1 : 0);
        return fp;
    }
}
