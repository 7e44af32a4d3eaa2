package com.chad.tensurarebalanced.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * The race-flight pack the core adds on AddPackFindersEvent (UniquePools.addPolicyPack). The test class path ships
 * a flight tag (zz_test:drake, zz_other:roc) and a policy with flightNamespaces [zz_test], flightAllowed
 * [zz_test:wyvern].
 */
class FlightPolicyPackTest {
    @Test
    void serverPackReplacesTheFlightTagWithThePolicyList() throws Exception {
        StandInLauncher launcher = TestHost.start("flight_pack");
        Pack pack = launcher.serverPacks().stream()
                .filter(p -> p.getId().equals("tensura_rebalance_core:flight_policy")).findFirst().orElseThrow();
        assertEquals(PackType.SERVER_DATA, pack.getType());
        assertEquals(new PackSelectionConfig(true, Pack.Position.TOP, true), pack.selectionConfig());
        assertEquals("Installed Tensura race flight policies", pack.getDescription());
        String tag = Files.readString(pack.open().root()
                .resolve("data/tensura/tags/manascore_race/races/has_creative_flight.json"));
        // Installed entries of policy-owned flight namespaces are dropped; the policy's own list is appended.
        assertEquals(JsonParser.parseString("{\"replace\":true,\"values\":[{\"id\":\"zz_other:roc\",\"required\":false},"
                + "{\"id\":\"zz_test:wyvern\",\"required\":false}]}"), JsonParser.parseString(tag));
    }
}
