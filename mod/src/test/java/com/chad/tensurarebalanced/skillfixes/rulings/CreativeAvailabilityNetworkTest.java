package com.chad.tensurarebalanced.skillfixes.rulings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.tensuraskilldisabled.config.SkillBlacklistConfig;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * The server tells a creative player's client which skills to hide: on login, then every 40 ticks when it changed.
 * (Its logout step, dropping what was sent, shows nowhere here: each stand-in login is a new ServerPlayer.)
 */
class CreativeAvailabilityNetworkTest {
    static List<Map<String, String>> hiddenSent(StandInLauncher launcher, ServerPlayer player) {
        return launcher.received(player).stream().filter(payload -> payload instanceof CreativeAvailabilityPayload)
                .map(payload -> ((CreativeAvailabilityPayload) payload).hidden()).toList();
    }

    @Test
    void creativePlayerGetsTheHiddenSkillsAndTheirChanges() {
        System.setProperty(StandInLauncher.EXTRA_MODS, "tensura_skill_disabled");
        SkillAPI.getSkillRegistry().register(ResourceLocation.parse("trnightmare:azrael"), () -> new Skill(Skill.SkillType.ULTIMATE));
        SkillAPI.getSkillRegistry().register(ResourceLocation.parse("zz_test:old_trick"), () -> new Skill(Skill.SkillType.COMMON));
        StandInLauncher launcher = TestHost.start("creative");
        ServerPlayer player = launcher.login("Builder", p -> p.setGameMode(GameType.CREATIVE));
        Map<String, String> atLogin = Map.of("trnightmare:azrael", "No implemented acquisition route");
        assertEquals(List.of(atLogin), hiddenSent(launcher, player));
        // A dedicated server has no client whose handler could take it.
        assertEquals(false, CreativeSkillAvailability.hasServerSnapshot());
        assertEquals(atLogin.keySet(), CreativeSkillAvailability.clientHiddenIds());

        // Retiring a skill reaches the client on the next 40-tick check; an unchanged set is not sent again.
        SkillBlacklistConfig.getInstance().disabled.add(ResourceLocation.parse("zz_test:old_trick"));
        launcher.tick(39);
        assertEquals(1, hiddenSent(launcher, player).size());
        launcher.tick(81);
        assertEquals(List.of(atLogin, Map.of("trnightmare:azrael", "No implemented acquisition route",
                "zz_test:old_trick", "Disabled in skill_blacklist.json")), hiddenSent(launcher, player));
    }
}
