package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * tensuramoreoverlord (undead and dragon races) - pack 1.5.0.
 */
public final class MoreOverlordSection {

    public static final boolean DEF_APPLY_RACE_CONFIG = true;
    public static final boolean DEF_UNDEAD_BODY_LOW_HEALTH_HEAL = true;

    public static ModConfigSpec.BooleanValue APPLY_RACE_CONFIG;
    public static ModConfigSpec.BooleanValue UNDEAD_BODY_LOW_HEALTH_HEAL;

    private MoreOverlordSection() {}

    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("tensuramoreoverlord (undead and dragon races) - pack 1.5.0.").push("tensuramoreoverlord");
        // Both fields stay null. The getters read the switches through ForeignConfig on each call.
        APPLY_RACE_CONFIG = null;
        UNDEAD_BODY_LOW_HEALTH_HEAL = null;
        builder.pop();
    }

    public static boolean applyRaceConfig()            { return ForeignConfig.read("bugfixes", "MoreOverlordSection", "APPLY_RACE_CONFIG", true).booleanValue(); }
    public static boolean undeadBodyLowHealthHeal()    { return ForeignConfig.read("bugfixes", "MoreOverlordSection", "UNDEAD_BODY_LOW_HEALTH_HEAL", true).booleanValue(); }

    /**
     * The Undead Body regen gate: the number of regen ticks the entity gets this
     * tick. With the setting on the regen is withheld (0); otherwise as told.
     */
    public static int healTickCount(LivingEntity entity, int ticks) {
        // With the setting on, the result is 0 regen ticks whatever was asked. With it off, ticks
        // comes back as given, so 3 stays 3. The entity argument does not affect the result.
        return undeadBodyLowHealthHeal() ? 0 : ticks;
    }
}
