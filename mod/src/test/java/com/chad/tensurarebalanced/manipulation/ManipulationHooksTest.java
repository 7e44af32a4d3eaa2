package com.chad.tensurarebalanced.manipulation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * The two ManasCore hooks of the channels: releasing the skill key stops the channel (MixinManipulationChannelRelease,
 * with the storage's owner), and during the recovery only the shift alternate of Water/Wind may ignore the cooldown
 * (MixinManipulationAlternateCooldown ORs the native answer with the bypass).
 */
class ManipulationHooksTest {
    static boolean ignoresCooldown(ManasSkillInstance skill, ServerPlayer player) {
        return skill.canIgnoreCoolDown(player, 0) || ManipulationChannels.alternateCooldownBypass(skill, player);
    }

    @Test
    void releaseStartsTheRecoveryThatOnlyTheAlternateBurstIgnores() {
        StandInLauncher launcher = TestHost.start("manipulation_hooks");
        ServerPlayer player = launcher.login("Gobta");
        player.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(10000);
        TensuraStorages.getExistenceFrom(player).setMagicule(10000);
        ManasSkillInstance water = ExtraSkills.WATER_MANIPULATION.get().createDefaultInstance();

        assertEquals(true, ManipulationChannels.press(water, player, 0));
        ManipulationChannels.stop(water, SkillAPI.getSkillsFrom(player).getOwner());
        assertEquals(List.of(false, 10), List.of(ManipulationChannels.active(water, player), water.getCoolDown(0)));

        assertEquals(false, ignoresCooldown(water, player));
        player.setShiftKeyDown(true);
        assertEquals(true, ignoresCooldown(water, player));
        launcher.tick(200);
        assertEquals(false, ignoresCooldown(water, player));
    }
}
