/*
 * Decides on the client whether a screen counts as one of the addon's codex screens. That only
 * matters while codex progression is disabled, and otherwise nothing is blocked.
 */
package com.chad.tensurarebalance.ascension.client;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;

import java.util.Set;

import net.minecraft.client.gui.screens.Screen;

public final class AscensionMenus {
    private static final String PREFIX = "com.simplygray.tensuraaddon.client.";
    private static final Set<String> SCREENS = Set.of("CodexHubScreen", "CodexScreen",
            "TalentScreen", "ModifierScreen", "ProfileScreen", "SubordinateScreen",
            "ChronicleScreen", "SettingsScreen", "SystemScreen", "JobChangeScreen");

    private AscensionMenus() {
    }

    public static boolean blocked(Screen screen) {
        if (screen == null || CodexProgression.enabled()) {
            return false;
        }
        // Walking superclasses also catches subclasses of the listed screens. Classes in
        // subpackages of the prefix fail, because their remaining name contains a dot and is not
        // in the set.
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            var name = type.getName();
            if (name.startsWith(PREFIX) && SCREENS.contains(name.substring(PREFIX.length()))) {
                return true;
            }
        }
        return false;
    }
}
