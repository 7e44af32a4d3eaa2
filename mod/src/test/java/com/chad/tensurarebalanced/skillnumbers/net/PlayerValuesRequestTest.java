/*
 * Drives the request and response for per-player values on a client-side host with the mysticism
 * mod loaded. The test sets an attribute, the soul energy values and two game rules on the player.
 * It then clears the payloads recorded for that player, sends one request, and reads the map from
 * the last response, checking the client cache as well. Finally it lowers the per-tick request
 * limit in the config file and checks that three requests in one tick get only two answers.
 */
package com.chad.tensurarebalanced.skillnumbers.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.client.skillnumbers.SkillNumbersClient;

import io.github.Memoires.mysticism.registry.attributes.MysticismAttributes;
import io.github.Memoires.mysticism.storage.MysticismStorages;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.List;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Skill Numbers' per-player values: the client asks, the server answers with attributes, Soul Energy and game rules. */
class PlayerValuesRequestTest {
    @Test
    void valuesRequestAnswersTheAskingPlayersValues() {
        System.setProperty(StandInLauncher.EXTRA_MODS, "mysticism");
        // Dist.CLIENT runs the client side too, so the response reaches SkillNumbersClient and its
        // cached values can be read further down.
        StandInLauncher launcher = TestHost.start("playervalues", Dist.CLIENT, dir -> {});
        ServerPlayer player = launcher.login("Reader");
        player.getAttribute(TensuraAttributes.FLAME_BOOST).setBaseValue(2.5);
        player.getAttribute(MysticismAttributes.MAX_SOUL_ENERGY).setBaseValue(5000);
        MysticismStorages.getSoulEnergyFrom(player).setSoulEnergy(1200);
        GameRules rules = player.serverLevel().getGameRules();
        rules.getRule(TensuraGameRules.MP_SKILL_COST).set(150, launcher.server());
        rules.getRule(TensuraGameRules.RIMURU_MODE).set(true, launcher.server());

        // got is the live list of payloads sent to this player. Clearing it drops the login
        // traffic, so getLast is the answer to this request.
        List<CustomPacketPayload> got = launcher.received(player);
        got.clear();
        PacketDistributor.sendToServer(new PlayerValuesRequest());
        Map<String, Double> values = ((PlayerValuesResponse) got.getLast()).values();
        // Numeric values come through as doubles, and the boolean rimuruMode as 1.0 for true. The
        // map's text is the failure message.
        assertEquals(List.of(2.5, 1200.0, 5000.0, 150.0, 1.0), List.of(values.get("flame_boost"),
                values.get("soul_energy"), values.get("max_soul_energy"), values.get("gamerule.mpSkillCost"),
                values.get("gamerule.rimuruMode")), values.toString());
        assertEquals(1200.0, SkillNumbersClient.playerValue("soul_energy"));

        // The flood guard answers skillnumbers.toml's maxValueRequestsPerTick requests a tick.
        TestHost.edit("tensura_rebalanced/skillnumbers.toml", "maxValueRequestsPerTick = 4", "maxValueRequestsPerTick = 2");
        launcher.reloadConfigs();
        // The client's own request after joining goes out on the first tick; the second starts a fresh count.
        launcher.tick(2);
        got.clear();
        // Three requests go out in one tick. With the limit at 2 the third gets no answer, so
        // exactly two payloads arrive.
        for (int i = 0; i < 3; i++) PacketDistributor.sendToServer(new PlayerValuesRequest());
        assertEquals(2, got.size());
    }
}
