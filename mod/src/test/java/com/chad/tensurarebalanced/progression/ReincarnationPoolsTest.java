/*
 * Calls the static handlers of three ReincarnationMenu mixins by reflection, each wrapped around
 * Tensura's real getReincarnationSkills, and checks how they shape the reincarnation pools.
 * Blocked skills and races leave a pool unless it would become empty, and retired skills leave
 * even then. The Unique pool is seeded from the policy's root Uniques and is empty once its only
 * root is reserved under the truly-unique rule.
 */
package com.chad.tensurarebalanced.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.mixin.MixinReincarnationMenuPoolFilter;
import com.chad.tensurarebalanced.mixin.MixinReincarnationMenuRetired;
import com.chad.tensurarebalanced.mixin.MixinUniqueReincarnation;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.tensuraskilldisabled.config.SkillBlacklistConfig;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * The reincarnation pools as the three ReincarnationMenu wrappers shape them: their static handlers run around
 * Tensura's pool. tensura_skill_disabled is installed and retires zz_test:old; gates.toml blocks
 * trnightmare:imitator; the policy's only root Unique is zz_test:chosen.
 */
class ReincarnationPoolsTest {
    /**
     * Takes the first declared method with the given name, so each handler name must be unique in
     * its mixin. The null receiver requires a static handler.
     */
    static Object handler(Class<?> mixin, String name, Object... args) throws Exception {
        Method method = Arrays.stream(mixin.getDeclaredMethods()).filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    @SuppressWarnings("unchecked")
    static List<ManasSkill> pool(Class<?> mixin, String name, List<ManasSkill> parent, ServerLevel level, ServerPlayer player)
            throws Exception {
        // The Operation acts as the wrapped call: it casts the forwarded args back and runs
        // Tensura's pool, so the handler works around the real result.
        Operation<List<ManasSkill>> tensura = args -> ReincarnationMenu.getReincarnationSkills(
                (List<ManasSkill>) args[0], (ServerLevel) args[1], (boolean) args[2], (ServerPlayer) args[3]);
        // Arguments follow the wrapped call's order (parent, level, true, player), with the
        // Operation last.
        return (List<ManasSkill>) handler(mixin, name, parent, level, true, player, tensura);
    }

    static ManasSkill unique(String id) {
        return SkillAPI.getSkillRegistry().register(ResourceLocation.parse(id), () -> new Skill(Skill.SkillType.UNIQUE)).get();
    }

    @Test
    void blockedRetiredAndClaimedSkillsLeaveThePools() throws Exception {
        // Set before TestHost.start so the launch includes tensura_skill_disabled, whose blacklist
        // then retires zz_test:old.
        System.setProperty("standin.mods", "tensura_skill_disabled");
        StandInLauncher launcher = TestHost.start("reincarnation_pools");
        MinecraftServer server = launcher.server();
        ServerLevel level = server.overworld();
        ServerPlayer player = launcher.login("Shizu");
        ManasSkill imitator = unique("trnightmare:imitator");
        ManasSkill old = unique("zz_test:old");
        ManasSkill chosen = unique("zz_test:chosen");
        ManasSkill other = unique("zz_test:other");
        SkillBlacklistConfig.getInstance().disabled.add(ResourceLocation.parse("zz_test:old"));

        // Blocked ids go, unless nothing would be left.
        String filter = "tensuraRebalanced$filterSkillPool";
        // The imitator is blocked by gates.toml, which leaves chosen. With the imitator alone it
        // stays, because this filter never empties the pool.
        assertEquals(List.of(chosen), pool(MixinReincarnationMenuPoolFilter.class, filter, List.of(imitator, chosen), level, player));
        assertEquals(List.of(imitator), pool(MixinReincarnationMenuPoolFilter.class, filter, List.of(imitator), level, player));
        // Retired ids go, even to an empty pool.
        String retired = "tensuraRebalanced$dropRetired";
        assertEquals(List.of(chosen, other), pool(MixinReincarnationMenuRetired.class, retired, List.of(chosen, old, other), level, player));
        // Old is on the skill blacklist; unlike the block filter, this one returns an empty list.
        assertEquals(List.of(), pool(MixinReincarnationMenuRetired.class, retired, List.of(old), level, player));
        // The Unique pool starts from the root Uniques; in-scope entries that are no root are not offered.
        String seeded = "tensuraRebalanced$availablePool";
        // Neither other nor old is a root Unique, so the result is the root list alone: chosen.
        assertEquals(List.of(chosen), pool(MixinUniqueReincarnation.class, seeded, List.of(other, old), level, player));
        server.overworld().getGameRules().getRule(TensuraGameRules.TRULY_UNIQUE).set(true, server);
        UniqueClaims.reserve(server, chosen.getRegistryName());
        // With TRULY_UNIQUE on and chosen reserved, no root is left and the pool is empty.
        assertEquals(List.of(), pool(MixinUniqueReincarnation.class, seeded, List.of(), level, player));

        // Race pools: gates.toml blockedRaces, again never emptied.
        ManasRace human = RaceAPI.getRaceRegistry().register(ResourceLocation.parse("tensura:human"), ManasRace::new).get();
        ManasRace elf = RaceAPI.getRaceRegistry().register(ResourceLocation.parse("tensura:elf"), ManasRace::new).get();
        // Edits gates.toml on disk and reloads the configs so blockedRaces takes effect. Human
        // then leaves a two-race pool but stays when it is the only race.
        TestHost.edit("tensura_rebalanced/gates.toml", "blockedRaces = []", "blockedRaces = [\"tensura:human\"]");
        launcher.reloadConfigs();
        String races = "tensuraRebalanced$filterRaces";
        assertEquals(List.of(elf), handler(MixinReincarnationMenuPoolFilter.class, races, List.of(human, elf)));
        assertEquals(List.of(human), handler(MixinReincarnationMenuPoolFilter.class, races, List.of(human)));
    }
}
