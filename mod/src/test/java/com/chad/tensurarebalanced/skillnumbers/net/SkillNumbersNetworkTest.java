/*
 * Checks the config snapshot that is sent to each joining player. snapshotOnLogin logs a new
 * player in, asserts that exactly one ConfigSnapshotPayload reached them and returns its map. The
 * test reads the defaults, edits two config files and reloads, then logs in a second player to see
 * the new values. Last, it turns sync off and expects no snapshot for a third player.
 */
package com.chad.tensurarebalanced.skillnumbers.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;

import java.util.List;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** A joining player's client gets the server's Skill Numbers config values and rules, as they are now. */
class SkillNumbersNetworkTest {
    /**
     * Other login payloads are filtered out, and a missing or duplicate snapshot fails with the
     * list printed.
     */
    static Map<String, Double> snapshotOnLogin(StandInLauncher launcher, String name) {
        List<CustomPacketPayload> got = launcher.received(launcher.login(name)).stream()
                .filter(payload -> payload instanceof ConfigSnapshotPayload).toList();
        assertEquals(1, got.size(), got.toString());
        return ((ConfigSnapshotPayload) got.getFirst()).values();
    }

    @Test
    void loginSendsTheServersValuesAndRules() {
        StandInLauncher launcher = TestHost.start("skillnumbers");
        Map<String, Double> values = snapshotOnLogin(launcher, "First");
        // Arrays.asList is used because a missing key gives null, which List.of rejects. Booleans
        // arrive as 1.0 or 0.0, and a listed suppressed skill id is its own key with value 1.0.
        assertEquals(java.util.Arrays.asList(30.0, 1.0, 1.0), java.util.Arrays.asList(values.get("antiskill.butcherBleedMaxSeconds"),
                values.get("rules.defence.bp41RequireAwakened"),
                values.get("rules.antiskill.suppressedSkillIds[tensura:physical_attack_resistance]")), values.toString());

        TestHost.edit("tensura_rebalanced/antiskill.toml", "butcherBleedMaxSeconds = 30", "butcherBleedMaxSeconds = 45");
        TestHost.edit("tensura_rebalanced/defence.toml", "requireAwakened = true", "requireAwakened = false");
        launcher.reloadConfigs();
        // A fresh login is needed because the snapshot is sent on join. After the edits the timer
        // reads 45 and requireAwakened reads 0.0.
        values = snapshotOnLogin(launcher, "Second");
        assertEquals(List.of(45.0, 0.0), List.of(values.get("antiskill.butcherBleedMaxSeconds"),
                values.get("rules.defence.bp41RequireAwakened")));

        // With serverConfigSync off nothing is sent.
        TestHost.edit("tensura_rebalanced/skillnumbers.toml", "serverConfigSync = true", "serverConfigSync = false");
        launcher.reloadConfigs();
        assertEquals(List.of(), launcher.received(launcher.login("Third")).stream()
                .filter(payload -> payload instanceof ConfigSnapshotPayload).toList());
    }
}
