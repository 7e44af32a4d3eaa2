/*
 * Gathers many per-feature config sections into one NeoForge spec and offers a guarded read for
 * any of its values. During this class's static initialisation, each section's define adds its own
 * entries to a single shared builder, in the order listed. SPEC is then built from everything they
 * added. Callers later read individual values through get, which substitutes their default
 * whenever the spec or the value is not ready to read.
 */
package com.chad.tensurarebalanced.config;

import com.chad.tensurarebalanced.config.skillfixes.AscensionMiscSection;
import com.chad.tensurarebalanced.config.skillfixes.AsmodaySection;
import com.chad.tensurarebalanced.config.skillfixes.AwakeningOverridesSection;
import com.chad.tensurarebalanced.config.skillfixes.BewilderSection;
import com.chad.tensurarebalanced.config.skillfixes.BlensuraSection;
import com.chad.tensurarebalanced.config.skillfixes.BossBarsSection;
import com.chad.tensurarebalanced.config.skillfixes.BossRegenTiersSection;
import com.chad.tensurarebalanced.config.skillfixes.BossRevivesSection;
import com.chad.tensurarebalanced.config.skillfixes.BossTargetingSection;
import com.chad.tensurarebalanced.config.skillfixes.BossesSection;
import com.chad.tensurarebalanced.config.skillfixes.BrainSection;
import com.chad.tensurarebalanced.config.skillfixes.CaedrosSection;
import com.chad.tensurarebalanced.config.skillfixes.CatastropheSection;
import com.chad.tensurarebalanced.config.skillfixes.CielSection;
import com.chad.tensurarebalanced.config.skillfixes.ConfigSyncSection;
import com.chad.tensurarebalanced.config.skillfixes.CreativeSafetySection;
import com.chad.tensurarebalanced.config.skillfixes.DeadEndSection;
import com.chad.tensurarebalanced.config.skillfixes.DeusSanguisSection;
import com.chad.tensurarebalanced.config.skillfixes.DissonanceSection;
import com.chad.tensurarebalanced.config.skillfixes.ElementBoostsSection;
import com.chad.tensurarebalanced.config.skillfixes.EngineerSection;
import com.chad.tensurarebalanced.config.skillfixes.Fixes151Section;
import com.chad.tensurarebalanced.config.skillfixes.GodspeedRegenSection;
import com.chad.tensurarebalanced.config.skillfixes.GreedGateSection;
import com.chad.tensurarebalanced.config.skillfixes.HiddenRulerSection;
import com.chad.tensurarebalanced.config.skillfixes.IstarothSection;
import com.chad.tensurarebalanced.config.skillfixes.JestersSection;
import com.chad.tensurarebalanced.config.skillfixes.KronairosSection;
import com.chad.tensurarebalanced.config.skillfixes.LegacySwitchesSection;
import com.chad.tensurarebalanced.config.skillfixes.LightDominationSection;
import com.chad.tensurarebalanced.config.skillfixes.LiveFixes150Section;
import com.chad.tensurarebalanced.config.skillfixes.MagicBulletSection;
import com.chad.tensurarebalanced.config.skillfixes.MajinCandySection;
import com.chad.tensurarebalanced.config.skillfixes.MegiddoSection;
import com.chad.tensurarebalanced.config.skillfixes.MoreOverlordSection;
import com.chad.tensurarebalanced.config.skillfixes.MortalCultivationSection;
import com.chad.tensurarebalanced.config.skillfixes.MysticismTimersSection;
import com.chad.tensurarebalanced.config.skillfixes.NaberiusSection;
import com.chad.tensurarebalanced.config.skillfixes.NewContentBalanceSection;
import com.chad.tensurarebalanced.config.skillfixes.OneWhoSealsSection;
import com.chad.tensurarebalanced.config.skillfixes.PhaserCooldownSection;
import com.chad.tensurarebalanced.config.skillfixes.PossessionSection;
import com.chad.tensurarebalanced.config.skillfixes.ProjectileCapsSection;
import com.chad.tensurarebalanced.config.skillfixes.PurpleLightningSection;
import com.chad.tensurarebalanced.config.skillfixes.RandomRacePoolSection;
import com.chad.tensurarebalanced.config.skillfixes.ReaperGateSection;
import com.chad.tensurarebalanced.config.skillfixes.RoaringLionPunchSection;
import com.chad.tensurarebalanced.config.skillfixes.RonovaSection;
import com.chad.tensurarebalanced.config.skillfixes.Rulings150Section;
import com.chad.tensurarebalanced.config.skillfixes.SatellaForcedDamageSection;
import com.chad.tensurarebalanced.config.skillfixes.SkillNumbersSection;
import com.chad.tensurarebalanced.config.skillfixes.StarlightCostsSection;
import com.chad.tensurarebalanced.config.skillfixes.SupersedeModesSection;
import com.chad.tensurarebalanced.config.skillfixes.TennoGameNoLifeSection;
import com.chad.tensurarebalanced.config.skillfixes.TensuraCharmSection;
import com.chad.tensurarebalanced.config.skillfixes.TensuraCostsSection;
import com.chad.tensurarebalanced.config.skillfixes.TensuraCrashGuardsSection;
import com.chad.tensurarebalanced.config.skillfixes.TensuraMiscSection;
import com.chad.tensurarebalanced.config.skillfixes.TensuraTargetingSection;
import com.chad.tensurarebalanced.config.skillfixes.TimelessMageSection;
import com.chad.tensurarebalanced.config.skillfixes.TotalReflectionSection;
import com.chad.tensurarebalanced.config.skillfixes.TrnBattlewillSection;
import com.chad.tensurarebalanced.config.skillfixes.TrnBossesSection;
import com.chad.tensurarebalanced.config.skillfixes.TrnCrashGuardsSection;
import com.chad.tensurarebalanced.config.skillfixes.TrnDeadCodeSection;
import com.chad.tensurarebalanced.config.skillfixes.TrnMagicSection;
import com.chad.tensurarebalanced.config.skillfixes.TrnSkillsSection;
import com.chad.tensurarebalanced.config.skillfixes.TrnUltimatesSection;
import com.chad.tensurarebalanced.config.skillfixes.TrnightmareAoeSection;
import com.chad.tensurarebalanced.config.skillfixes.VoidGodSection;
import com.chad.tensurarebalanced.config.skillfixes.WitchOfVainglorySection;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Static-only. Loading this class runs every section's define exactly once, and nothing here
 * re-runs them.
 */
public final class SkillFixesConfig {
    /**
     * Assigned only after the last section has defined its entries. If code triggered during the
     * static initializer reads SPEC, it sees null, which get treats as not ready.
     */
    public static final ModConfigSpec SPEC;

    static {
        // Each section defines its own values on the shared builder.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Sections share the builder's current push/pop path, so each one must pop everything it
        // pushes. A section that left a table open would place every later section's keys inside
        // that table.
        RoaringLionPunchSection.define(b);
        MagicBulletSection.define(b);
        BrainSection.define(b);
        SkillNumbersSection.define(b);
        HiddenRulerSection.define(b);
        CielSection.define(b);
        ElementBoostsSection.define(b);
        PurpleLightningSection.define(b);
        BewilderSection.define(b);
        ProjectileCapsSection.define(b);
        BossBarsSection.define(b);
        BossesSection.define(b);
        BossRevivesSection.define(b);
        BossRegenTiersSection.define(b);
        BossTargetingSection.define(b);
        MegiddoSection.define(b);
        CreativeSafetySection.define(b);
        VoidGodSection.define(b);
        TrnightmareAoeSection.define(b);
        PossessionSection.define(b);
        TensuraCrashGuardsSection.define(b);
        TensuraTargetingSection.define(b);
        TensuraCharmSection.define(b);
        TensuraCostsSection.define(b);
        TensuraMiscSection.define(b);
        TrnCrashGuardsSection.define(b);
        TrnSkillsSection.define(b);
        TrnBattlewillSection.define(b);
        TrnMagicSection.define(b);
        TrnUltimatesSection.define(b);
        TrnDeadCodeSection.define(b);
        TrnBossesSection.define(b);
        // The builder carries nothing between sections except that path, so moving a define call
        // within this list changes only the position of its entries in the spec, not their keys.
        GodspeedRegenSection.define(b);
        RonovaSection.define(b);
        NaberiusSection.define(b);
        CaedrosSection.define(b);
        AsmodaySection.define(b);
        SatellaForcedDamageSection.define(b);
        IstarothSection.define(b);
        KronairosSection.define(b);
        MysticismTimersSection.define(b);
        EngineerSection.define(b);
        LightDominationSection.define(b);
        DissonanceSection.define(b);
        DeadEndSection.define(b);
        StarlightCostsSection.define(b);
        CatastropheSection.define(b);
        WitchOfVainglorySection.define(b);
        TimelessMageSection.define(b);
        MajinCandySection.define(b);
        OneWhoSealsSection.define(b);
        DeusSanguisSection.define(b);
        JestersSection.define(b);
        AscensionMiscSection.define(b);
        BlensuraSection.define(b);
        TotalReflectionSection.define(b);
        TennoGameNoLifeSection.define(b);
        MortalCultivationSection.define(b);
        PhaserCooldownSection.define(b);
        ReaperGateSection.define(b);
        GreedGateSection.define(b);
        SupersedeModesSection.define(b);
        LegacySwitchesSection.define(b);
        AwakeningOverridesSection.define(b);
        RandomRacePoolSection.define(b);
        Rulings150Section.define(b);
        LiveFixes150Section.define(b);
        MoreOverlordSection.define(b);
        Fixes151Section.define(b);
        // Still runs before build, like every section; a section whose define is called anywhere
        // after build contributes nothing to SPEC.
        ConfigSyncSection.define(b);
        NewContentBalanceSection.define(b);
        // Built last, so every entry from the calls above belongs to it; any new section must be
        // defined before this line.
        SPEC = b.build();
    }

    /**
     * Private constructor; the class is used only through SPEC and get.
     */
    private SkillFixesConfig() {
    }

    /**
     * Null-safe, timing-safe read. Returns {@code defaultValue} when the value or the spec is
     * null, when the config has not been loaded yet, when the read yields null, or when the
     * read throws.
     */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value, T defaultValue) {
        // These checks run outside the try. For example, get(v, false) called while this class is
        // still initialising sees SPEC as null and returns false without touching v.
        if (value == null || SPEC == null) return defaultValue;
        try {
            // isLoaded stays false until the config file has been read. Checking it first avoids
            // calling get during that window, where the read would fail.
            if (!SPEC.isLoaded()) return defaultValue;
            T v = value.get();
            // Because a null read also maps to defaultValue, callers only ever receive null if
            // they passed null as the default. T is inferred from the holder, so a BooleanValue
            // pairs with a Boolean default.
            return v != null ? v : defaultValue;
        } catch (IllegalStateException | NullPointerException e) {
            // Only IllegalStateException and NullPointerException are absorbed here; any other
            // exception thrown by get still reaches the caller.
            return defaultValue;
        }
    }

}
