/*
 * Drives the evolution reward through the wrap handler by reflection and reads the aura and
 * magicule base values it leaves behind. Lich overrides both minimum getters to ask
 * EvolutionMinimums first and fall back to the superclass values. The first player is lifted to
 * the config's aura floor, while a mob keeps the race's own minimum. After the config line is
 * edited and reloaded, a second player gets the new magicule floor.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.mixin.MixinRaceEvolutionMinimums;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.lang.reflect.Method;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * Evolution rewards with the evolution config's floors: MixinRaceEvolutionMinimums' wrap handler runs around
 * Tensura's reward, and the race reads its minimums as MixinTensuraEvolutionMinimums makes it (HEAD of the getters).
 */
class EvolutionMinimumsTest {
    /**
     * A plain Monster, used to check that a non-player entity is not lifted to the floor.
     */
    static class Ghoul extends Monster {
        Ghoul(EntityType<Ghoul> type, Level level) { super(type, level); }
    }

    static class Lich extends TensuraRace {
        @Override
        public double getMinBaseAura() {
            // true asks for the aura floor and false for the magicule floor; null means no floor,
            // so the superclass value is used.
            Double floor = EvolutionMinimums.minimum(this, true);
            return floor != null ? floor : super.getMinBaseAura();
        }

        @Override
        public double getMinBaseMagicule() {
            Double floor = EvolutionMinimums.minimum(this, false);
            return floor != null ? floor : super.getMinBaseMagicule();
        }
    }

    /**
     * Returns the max aura base value, then the max magicule base value, as they stand after the
     * reward.
     */
    static double[] evolve(TensuraRace race, LivingEntity entity) throws Exception {
        ManasRaceInstance instance = race.createDefaultInstance();
        // The operation unpacks race, instance and entity from its argument array and runs
        // Tensura's own reward with them.
        Operation<Void> reward = args -> {
            ((TensuraRace) args[0]).triggerEvolutionRewards((ManasRaceInstance) args[1], (LivingEntity) args[2]);
            return null;
        };
        // Looked up by exact parameter types, so a changed handler signature fails here with
        // NoSuchMethodException.
        Method handler = MixinRaceEvolutionMinimums.class.getDeclaredMethod("tensuraRebalanced$minimums",
                TensuraRace.class, ManasRaceInstance.class, LivingEntity.class, Operation.class);
        handler.setAccessible(true);
        handler.invoke(null, race, instance, entity, reward);
        return new double[] {entity.getAttributeBaseValue(TensuraAttributes.MAX_AURA),
                entity.getAttributeBaseValue(TensuraAttributes.MAX_MAGICULE)};
    }

    @Test
    void evolutionRewardsLiftPlayersToTheConfiguredFloor() throws Exception {
        StandInLauncher launcher = TestHost.start("evolution_minimums");
        Lich lich = RaceAPI.getRaceRegistry().register(ResourceLocation.parse("ascension:lich"), Lich::new).get();
        // 798000 is the aura half of the config entry ascension:lich=798000,1482000, which is
        // edited below.
        assertEquals(798000, evolve(lich, launcher.login("Ainz"))[0]);
        // Asked outside the handler, minimum returns null for this race.
        assertNull(EvolutionMinimums.minimum(lich, true));
        // Mobs keep the race's own minimums.
        assertEquals(0, evolve(lich, new Ghoul(new EntityType<>(Ghoul::new, MobCategory.MONSTER, 1, 2), launcher.server().overworld()))[1]);
        // Rewrites the entry to 5000 aura and 7000 magicule; after the reload, 7000 is the
        // magicule the next player gets.
        TestHost.edit("tensura_rebalanced-evolution.toml", "ascension:lich=798000,1482000", "ascension:lich=5000,7000");
        launcher.reloadConfigs();
        assertEquals(7000, evolve(lich, launcher.login("Momonga"))[1]);
    }
}
