package com.chad.tensurarebalanced.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.config.skillfixes.AwakeningOverridesSection;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** ForeignConfig and BugFixInterop with the sibling tensura_bugfixes mod absent, and installed without the hooks. */
class SiblingModTest {
    @Test
    void fallsBackWhenTheSiblingIsAbsentOrLacksTheHook() {
        TestHost.start("sibling");
        assertFalse(ModList.get().isLoaded("tensura_bugfixes"));
        assertEquals(AwakeningOverridesSection.DEF_OVERRIDES, AwakeningOverridesSection.overrides());
        assertFalse(BugFixInterop.isKillTarget(null));

        // Installed, but without the classes: the config read still falls back, the hook fails loudly.
        System.setProperty(StandInLauncher.EXTRA_MODS, "tensura_bugfixes");
        TestHost.start("sibling-installed");
        assertEquals(true, ForeignConfig.read("bugfixes", "BossBarsSection", "FIX_SENTIENT_BARS", true));
        assertThrows(IllegalStateException.class, () -> BugFixInterop.isKillTarget(null));
    }
}
