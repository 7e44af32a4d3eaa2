package com.chad.tensurarebalanced.skillnumbers;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.config.DefenceConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Registry for server <b>rules</b> — boolean toggles and id-list memberships that change behaviour
 * but carry no magnitude. They are exported as {@code "rules.<name>"} rows through
 * {@link ConfigValues}: flags as 1/0, lists via {@code putList}. When no row was sent, the local
 * config is read instead.
 */
public final class ServerRules {
    /**
     * Every rule row shares this prefix, and sent() tests for any row under it.
     */
    private static final String PREFIX = "rules.";

    /** name → local reader. */
    private static final Map<String, BooleanSupplier> FLAGS = new LinkedHashMap<>();
    static {
        // false is passed as the default for this foreign knob.
        FLAGS.put("bugfixes.solarEchoSplit", () ->
                ForeignConfig.read("bugfixes", "StarlightCostsSection", "FIX_SOLAR_ECHO_DAMAGE_SPLIT", false));
        FLAGS.put("defence.n2Enabled", () -> DefenceConfig.n2Enabled);
        FLAGS.put("defence.d1Active", () -> DefenceConfig.d1Active);
        FLAGS.put("defence.postAwakeningActive", () -> DefenceConfig.postAwakeningActive);
        FLAGS.put("defence.bp41AutoEnable", () -> DefenceConfig.bp41AutoEnable);
        FLAGS.put("defence.bp41RequireAwakened", () -> DefenceConfig.bp41RequireAwakened);
        FLAGS.put("defence.bp41CatchUpOnLogin", () -> DefenceConfig.bp41CatchUpOnLogin);
        FLAGS.put("defence.strongestOnlyResistances", () -> DefenceConfig.strongestOnlyResistances);
        FLAGS.put("defence.strongestOnlyNullifications", () -> DefenceConfig.strongestOnlyNullifications);
        // Each element link is on only when both the master switch and that element's switch are
        // on.
        FLAGS.put("defence.ironsLinkFire", () -> DefenceConfig.ironsElementsEnabled && DefenceConfig.ironsFire);
        FLAGS.put("defence.ironsLinkIce", () -> DefenceConfig.ironsElementsEnabled && DefenceConfig.ironsIce);
        FLAGS.put("defence.ironsLinkLightning", () -> DefenceConfig.ironsElementsEnabled && DefenceConfig.ironsLightning);
        FLAGS.put("defence.ironsLinkEnder", () -> DefenceConfig.ironsElementsEnabled && DefenceConfig.ironsEnder);
        FLAGS.put("antiskill.touchOnlyOffence", AntiSkillConfig::touchOnlyOffence);
        FLAGS.put("antiskill.refuseLearningSuppressed", AntiSkillConfig::refuseLearningSuppressed);
        FLAGS.put("antiskill.suppressPhysicalDefence", AntiSkillConfig::suppressPhysicalDefence);
    }

    /** name → local id-list reader. */
    private static final Map<String, Supplier<Collection<?>>> LISTS = new LinkedHashMap<>();
    static {
        LISTS.put("defence.n2Skipped", () -> DefenceConfig.n2Skipped);
        LISTS.put("defence.bp41Skipped", () -> DefenceConfig.bp41Skipped);
        LISTS.put("antiskill.suppressedSkillIds", AntiSkillConfig::suppressedSkillIds);
    }

    private ServerRules() {}

    /** Export every locally-read rule as a {@code "rules.<name>"} row; failing readers are skipped. */
    public static void export(Map<String, Double> out) {
        for (Map.Entry<String, BooleanSupplier> e : FLAGS.entrySet()) {
            // A reader that throws, including a LinkageError from a class that will not load, just
            // leaves out its row. The receiving side then falls back to its own local read for
            // that name.
            try { out.put(PREFIX + e.getKey(), e.getValue().getAsBoolean() ? 1.0 : 0.0); }
            catch (RuntimeException | LinkageError ignored) {}
        }
        for (Map.Entry<String, Supplier<Collection<?>>> e : LISTS.entrySet()) {
            try { ConfigValues.putList(out, PREFIX + e.getKey(), e.getValue().get()); }
            catch (RuntimeException | LinkageError ignored) {}
        }
    }

    /** True iff any rule row arrived on the current sync. */
    public static boolean sent() {
        return ConfigValues.sentAny(PREFIX);
    }

    /** A flag row that arrived on the sync, or null if absent. */
    public static Boolean sentFlag(String name) {
        Double v = ConfigValues.sent(PREFIX + name);
        // Any nonzero value counts as true.
        return v == null ? null : v != 0.0;
    }

    /** A sent flag when present, else the local read, else false. */
    public static boolean flag(String name) {
        // A sent row wins over the local config even when it says false.
        Boolean sent = sentFlag(name);
        if (sent != null) return sent;
        BooleanSupplier local = FLAGS.get(name);
        if (local != null) {
            try { return local.getAsBoolean(); } catch (RuntimeException | LinkageError ignored) {}
        }
        // Unknown names, and local readers that fail, give false.
        return false;
    }

    /**
     * True iff {@code id} is in the named set — the sent set when the server shipped it, else the
     * local collection (toString-compared). A null id never matches the local collection.
     */
    public static boolean listContains(String name, String id) {
        // Once the server shipped this list, the local collection is ignored, even when the id is
        // missing from the sent set.
        Set<String> sent = ConfigValues.sentList(PREFIX + name);
        if (sent != null) return sent.contains(id);
        Supplier<Collection<?>> local = LISTS.get(name);
        if (local != null && id != null) {
            try {
                Collection<?> lc = local.get();
                if (lc != null) {
                    for (Object o : lc) {
                        // Elements of any type are matched through toString(), and null elements
                        // are skipped.
                        if (o != null && id.equals(o.toString())) return true;
                    }
                }
            } catch (RuntimeException | LinkageError ignored) {}
        }
        return false;
    }

    /** All rule names (flags, then lists). */
    public static List<String> names() {
        // Flags come first, then lists, each in the order it was registered.
        List<String> out = new ArrayList<>(FLAGS.keySet());
        out.addAll(LISTS.keySet());
        return out;
    }
}
