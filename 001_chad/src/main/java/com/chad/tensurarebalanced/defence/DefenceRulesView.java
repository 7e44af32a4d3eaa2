package com.chad.tensurarebalanced.defence;

import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.skillnumbers.ServerRules;

import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The defence rules as this client should believe them.
 *
 * <p>Reads ask {@link ServerRules} first, then fall back to the defence config class looked up
 * by name, and finally to the local Skill Numbers config or a built-in default.
 */
public final class DefenceRulesView {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillNumbers");
    /**
     * Looked up by name, so renaming or moving DefenceConfig quietly drops the view to its
     * fallbacks.
     */
    private static final String WPF_CONFIG_CLASS = "com.chad.tensurarebalanced.config.DefenceConfig";

    // Field names on the defence config; the server keys its answers by the same names.
    private static final String WPF_STRONGEST_RESISTANCE = "strongestOnlyResistances";
    /**
     * The server sends these same names prefixed with "defence.", so a field name and its server
     * key must change together.
     */
    private static final String WPF_STRONGEST_NULLIFICATION = "strongestOnlyNullifications";
    private static final String WPF_AUTO_ENABLE = "d1Active";
    // Name of the post-awakening conversion switch.
    private static final String WPQ_POST_AWAKENING = "postAwakeningActive";

    /**
     * Cached after the first lookup, including a failed one; only accessed inside the synchronized
     * wpfConfigClass.
     */
    private static Class<?> wpfConfig;
    private static boolean wpfLookedUp;

    private DefenceRulesView() {}

    /** D2: strongest resistance only. */
    public static boolean strongestOnlyForResistances() {
        // The order is server answer, then the DefenceConfig field, then the local Skill Numbers
        // option with true as the default.
        return ask(WPF_STRONGEST_RESISTANCE, SkillNumbersConfig.STRONGEST_RESISTANCE_ONLY, true);
    }

    /** D2: strongest nullification only. */
    public static boolean strongestOnlyForNullifications() {
        return ask(WPF_STRONGEST_NULLIFICATION, SkillNumbersConfig.STRONGEST_NULLIFICATION_ONLY, true);
    }

    /** D1: nullifications switch on when they are granted by awakening. */
    public static boolean autoEnableAwakeningNullifications() {
        return ask(WPF_AUTO_ENABLE, SkillNumbersConfig.AUTO_ENABLE_AWAKENING_NULLIFICATIONS, true);
    }

    /** D4: only a skill's primary offence is filtered. */
    public static boolean antiSkillTouchOnly() {
        // A server answer wins. If the local config throws a RuntimeException, the result falls
        // back to true.
        Boolean fromServer = ServerRules.sentFlag("antiskill.touchOnlyOffence");
        if (fromServer != null) {
            return fromServer;
        }
        try {
            return AntiSkillConfig.touchOnlyOffence();
        } catch (RuntimeException unavailable) {
            return true;
        }
    }

    /**
     * N2: is this skill converted when its awakening completes?
     */
    public static boolean awakeningConverts(ResourceLocation id) {
        // A null id never converts. With the server's n2 flag off every skill converts; with it
        // on, only skills missing from the skip list convert.
        return id != null
                && (!ServerRules.flag("defence.n2Enabled")
                || !ServerRules.listContains("defence.n2Skipped", id.toString()));
    }

    /** D5, server mirror. */
    public static boolean postAwakeningAutoEnable() {
        // Comes only from the server, with no local fallback.
        return ServerRules.flag("defence.bp41AutoEnable");
    }

    /** D5, server mirror. */
    public static boolean postAwakeningRequiresAwakened() {
        return ServerRules.flag("defence.bp41RequireAwakened");
    }

    /** D6, server mirror. */
    public static boolean antiSkillRefuses(ResourceLocation skill) {
        return skill != null
                && ServerRules.flag("antiskill.refuseLearningSuppressed")
                && ServerRules.listContains("antiskill.suppressedSkillIds", skill.toString());
    }

    /** Whether the server supplied any of the above, so a widget can say where a value came from. */
    public static boolean rulesFromServer() {
        return ServerRules.sent();
    }

    /**
     * D5: do skills convert after awakening? Off unless the switch answers true.
     */
    public static boolean convertsAfterAwakening() {
        // A missing answer counts as false, and there is no Skill Numbers fallback here, unlike
        // ask.
        Boolean fromServer = fromWpf(WPQ_POST_AWAKENING);
        return fromServer != null && fromServer;
    }

    /**
     * D5: does this skill convert after awakening? Skills on the server's post-awakening skip
     * list do not.
     */
    public static boolean convertsAfterAwakening(ResourceLocation skillId) {
        if (!convertsAfterAwakening()) {
            return false;
        }
        // A null id still converts while the switch is on, because only a named id can be on the
        // skip list.
        return skillId == null || !ServerRules.listContains("defence.bp41Skipped", skillId.toString());
    }

    /**
     * D6 coloring: label dormant resistances. Always on.
     */
    public static boolean labelDormantResistance() {
        return true;
    }

    /** D6 tooltip: the resistance damage multiplier. */
    public static double resistanceMultiplier() {
        return ResistSkill.CONFIG.resistanceDamageMultiplier;
    }

    /** D6 tooltip: the nullification damage multiplier. */
    public static double nullificationPvpMultiplier() {
        return ResistSkill.CONFIG.nullificationDamageMultiplier;
    }

    /**
     * D6 tooltip: the fraction of damage that bypasses a resistance.
     */
    public static double resistanceFreeHitFraction() {
        return ResistSkill.CONFIG.hpDamageBypassResistance;
    }

    public static double nullificationFreeHitFraction() {
        return ResistSkill.CONFIG.hpDamageBypassNullification;
    }

    // ------------------------------------------------------------------------------------------

    private static boolean ask(String field, ModConfigSpec.BooleanValue local, boolean ourDefault) {
        // A null from fromWpf means neither the server nor DefenceConfig answered.
        Boolean fromServer = fromWpf(field);
        return fromServer != null ? fromServer : SkillNumbersConfig.flag(local, ourDefault);
    }

    /** The answer for a defence field, or {@code null} when none is available. */
    private static Boolean fromWpf(String field) {
        Boolean fromServer = ServerRules.sentFlag("defence." + field);
        if (fromServer != null) {
            return fromServer;
        }
        Class<?> config = wpfConfigClass();
        if (config == null) {
            return null;
        }
        try {
            // Only public static fields are found. A null field throws, and that counts as
            // unavailable.
            Object option = config.getField(field).get(null);
            // Plain Boolean fields are returned as they are. Config option objects are read
            // through their get() method.
            if (option instanceof Boolean literal) {
                return literal;
            }
            Object value = option.getClass().getMethod("get").invoke(option);
            return value instanceof Boolean b ? b : null;
        } catch (ReflectiveOperationException | RuntimeException unavailable) {
            return null;
        }
    }

    /**
     * The defence config class, looked up by name once; {@code null} when it is not present.
     */
    private static synchronized Class<?> wpfConfigClass() {
        if (!wpfLookedUp) {
            // Set before the attempt so a missing class is looked up only once.
            wpfLookedUp = true;
            try {
                // Passing initialize=true runs the class's static setup, so its fields hold values
                // when they are read.
                wpfConfig = Class.forName(WPF_CONFIG_CLASS, true, DefenceRulesView.class.getClassLoader());
                LOG.info("Skill Numbers: reading defence rules from {}", WPF_CONFIG_CLASS);
            } catch (ClassNotFoundException absent) {
                wpfConfig = null;
                LOG.info("Skill Numbers: {} not present, describing the documented defence defaults",
                        WPF_CONFIG_CLASS);
            }
        }
        return wpfConfig;
    }
}
