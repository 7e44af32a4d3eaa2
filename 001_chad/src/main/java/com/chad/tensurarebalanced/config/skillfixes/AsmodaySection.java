/*
 * Declares the [asmoday] section for the prison-realm fixes. The two accessors read their booleans
 * through ForeignConfig.read, keyed by the category "bugfixes", the class name "AsmodaySection"
 * and the field name, with true as the fallback.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ======================================================================
 *  Asmoday — Five-Hundred-Year Closed Space (prison realm)
 * ======================================================================
 */
public final class AsmodaySection {

    private AsmodaySection() {
    }

    public static void define(ModConfigSpec.Builder b) {
        b.comment("tensuramoreskills Asmoday, Five-Hundred-Year Closed Space (Prison Realm).").push("asmoday");
        PRISON_RESTART_RELEASE = null;
        PRISON_PROTECTED_TARGETS = null;
        b.pop();
    }

    // ---- Asmoday ----

    public static ModConfigSpec.BooleanValue PRISON_RESTART_RELEASE;
    public static ModConfigSpec.BooleanValue PRISON_PROTECTED_TARGETS;

    /**
     * The key strings must stay in step with the field names, because the lookup is by name.
     */
    public static boolean prisonRestartRelease() {
        return ForeignConfig.read("bugfixes", "AsmodaySection", "PRISON_RESTART_RELEASE", true);
    }

    public static boolean prisonProtectedTargets() {
        return ForeignConfig.read("bugfixes", "AsmodaySection", "PRISON_PROTECTED_TARGETS", true);
    }
}
