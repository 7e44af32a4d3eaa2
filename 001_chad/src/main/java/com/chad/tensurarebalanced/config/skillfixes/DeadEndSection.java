/*
 * Builds the unleashed_dead_end group with three real spec entries and exposes them through
 * getters. Each getter calls SkillFixesConfig.get with its entry and a literal default equal to
 * the one given to the builder. define must run before the fields hold built entries.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class DeadEndSection {
    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.DoubleValue MAX_REDUCTION_FRACTION;
    public static ModConfigSpec.BooleanValue TRANSIENT_ON_PLAYERS;

    private DeadEndSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "trstarlight Unleashed Dead End: each hit with a Dead End Rainbow weapon also lowers the target's MAX spiritual",
                        "health, and the loss adds up hit after hit with no limit (the unmastered 2,500 cap was checked before the",
                        "old loss was added, so it never held). The extra spiritual damage per hit is unchanged.")
                .push("unleashed_dead_end");

        ENABLED = b.comment(
                        "Cap the total loss (see maxReductionFraction; unmastered it is also never more than the addon's own",
                        "cookDamageCapUnmastered, 2,500). false = stock. Default: true")
                .define("enabled", true);

        // defineInRange keeps the value between 0.0 and 1.0. For example, 0.5 on a target with
        // 8,000 max spiritual health allows a total loss of at most 4,000.
        MAX_REDUCTION_FRACTION = b.comment(
                        "Most of a target's max spiritual health the loss can take, as a fraction (0.5 = half). It never takes the",
                        "last point. Range 0.0 to 1.0. Default: 0.5")
                .defineInRange("maxReductionFraction", 0.5, 0.0, 1.0);

        TRANSIENT_ON_PLAYERS = b.comment(
                        "Only with enabled = true: on PLAYERS the loss is temporary - it is not saved, so it ends when the player",
                        "logs out, dies or the server restarts (stock saved it on the player until death). A loss saved before this",
                        "fix is removed when the player logs in. Mobs keep theirs until they die. Default: true")
                .define("transientOnPlayers", true);

        // pop closes the group opened by push, so the next section's keys are not nested under
        // unleashed_dead_end.
        b.pop();
    }

    public static boolean enabled() {
        return SkillFixesConfig.get(ENABLED, true);
    }

    /**
     * The 0.5 here is written separately from the builder default above, so changing one does not
     * change the other.
     */
    public static double maxReductionFraction() {
        return SkillFixesConfig.get(MAX_REDUCTION_FRACTION, 0.5);
    }

    public static boolean transientOnPlayers() {
        return SkillFixesConfig.get(TRANSIENT_ON_PLAYERS, true);
    }
}
