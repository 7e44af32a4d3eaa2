/*
 * Declares an empty [ciel] table holding only help text. Its two getters read OPERATOR_GRANT and
 * REFUSAL_CHAT_LINE from the foreign 'bugfixes' config through ForeignConfig.read with true as the
 * last argument, and define nulls the matching spec fields.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** foxablazeultimate {@code CielSection}: Manas Ciel operator tools. */
public final class CielSection {
    public static ModConfigSpec.BooleanValue OPERATOR_GRANT;
    public static ModConfigSpec.BooleanValue REFUSAL_CHAT_LINE;

    private CielSection() {
    }

    public static void define(ModConfigSpec.Builder b) {
        b.comment("foxablazeultimate Manas: Ciel. Operator tools only; the survival awakening route is unchanged.")
                .push("ciel");
        // The values themselves are read from the foreign "bugfixes" config.
        OPERATOR_GRANT = null;
        REFUSAL_CHAT_LINE = null;
        b.pop();
    }

    /**
     * Reads by literal key only and does not consult the OPERATOR_GRANT field.
     */
    public static boolean operatorGrant() {
        return ForeignConfig.read("bugfixes", "CielSection", "OPERATOR_GRANT", true);
    }

    public static boolean refusalChatLine() {
        return ForeignConfig.read("bugfixes", "CielSection", "REFUSAL_CHAT_LINE", true);
    }
}
