/*
 * Applies the clamp only to races that RebalancePolicies owns, using the gates.toml bound. With
 * the shipped bound of 1.0, 2.5 becomes 1.0, 0.3 passes and a foreign race keeps 2.5. After the
 * bound is lowered to 0.5 and reloaded, both signs are clamped: -0.8 becomes -0.5 and 2.5 becomes
 * 0.5.
 */
package com.chad.tensurarebalanced.gates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.modules.RebalancePolicies;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.DefaultRace;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** A race's attack-speed bonus as MixinDefaultRaceAttackSpeed reads it: clamped by gates.toml, owned races only. */
class AttackSpeedClampTest {
    /**
     * A race the policy does not own gets the configured value back unchanged.
     */
    static double bonus(DefaultRace race, double configured) {
        return RebalancePolicies.ownsRace(race) ? AttackSpeedClamp.clamp(configured) : configured;
    }

    static DefaultRace race(String id) {
        return RaceAPI.getRaceRegistry().register(ResourceLocation.parse(id), () -> new DefaultRace(new RaceConfig.Default(20, 1, 0))).get();
    }

    @Test
    void ownedRacesAreClampedBothWaysByGatesToml() {
        StandInLauncher launcher = TestHost.start("attack_speed");
        DefaultRace ogre = race("tensura:ogre");
        DefaultRace foreign = race("othermod:giant");
        assertEquals(1.0, bonus(ogre, 2.5));
        assertEquals(0.3, bonus(ogre, 0.3));
        assertEquals(2.5, bonus(foreign, 2.5));
        TestHost.edit("tensura_rebalanced/gates.toml", "maxBonus = 1.0", "maxBonus = 0.5");
        // The edited bound applies only after this reload.
        launcher.reloadConfigs();
        assertEquals(-0.5, bonus(ogre, -0.8));
        assertEquals(0.5, bonus(ogre, 2.5));
    }
}
