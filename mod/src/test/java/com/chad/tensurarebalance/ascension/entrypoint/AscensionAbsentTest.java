/*
 * Boots a server without Ascension and logs in a player whose saved data holds Ascension talent
 * and System tags. It checks that both attributes keep a plain player's values.
 */
package com.chad.tensurarebalance.ascension.entrypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** A pack without Ascension: the ascension module starts, and a login runs none of Ascension's code. */
class AscensionAbsentTest {
    @Test
    void aLoginWithoutAscensionAppliesNoTalentOrSystemStat() {
        StandInLauncher launcher = TestHost.start("ascension-absent");
        CompoundTag talents = new CompoundTag();
        talents.putInt("might", 3);
        CompoundTag system = new CompoundTag();
        system.putInt("vitality", 4);
        ServerPlayer player = launcher.login("Alex", saved -> {
            saved.getPersistentData().put("ascension_talents", talents);
            saved.getPersistentData().put("ascension_system", system);
        });
        // 2.0 attack damage and 20 max health are a player's unmodified values, so neither the
        // might talent of 3 nor the 4 vitality points took effect.
        assertEquals(List.of(2.0, 20.0), List.of(player.getAttributeValue(Attributes.ATTACK_DAMAGE),
                (double) player.getMaxHealth()));
    }
}
