/*
 * Boots a server with two test mob types and a boss-balance rules file. It then checks that a
 * ruled boss gets its configured health, attack, EP and skill within two ticks, and that
 * dragon-fire hits from an untamed drake are raised by stage. It also checks that the start writes
 * an empty rules file when none exists and refuses invalid ones. All tests share one launcher
 * whose rules file is written in boot; the third test restarts that server and puts the same rules
 * back at its end.
 */
package com.chad.tensurarebalanced.bossbalance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.nio.file.Files;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Boss balance: rules file copied and validated at server start, applied to ruled bosses, breath raised. */
class BossBalanceTest {
    /**
     * The ogre has flat budgets and the drake has per-stage health and breath. The third entry
     * names a type that is never registered, yet starting with these rules must not throw, while
     * an unknown id without requiresMod does throw (the nobody case below).
     */
    static final String RULES = """
            {"mobs": {
              "zz_test:ogre": {"health": 500, "attack": 30, "ep": 40000, "skills": ["tensura:water_manipulation"]},
              "zz_test:drake": {"stage4Health": 800, "stage5Health": 1000, "stage4Breath": 150, "stage5Breath": 180},
              "absentmod:wyrm": {"health": 1, "requiresMod": "absentmod"}}}""";
    /**
     * Assigned inside the start callback: validation rejects unknown ids, so these types must
     * exist before the server reads the rules.
     */
    static EntityType<Ogre> OGRE;
    static EntityType<Drake> DRAKE;
    /**
     * Shared by every test; the rules-file test stops and restarts its server, so tests after it
     * still find a running server with the same rules.
     */
    static StandInLauncher launcher;

    static class Ogre extends Monster {
        Ogre(EntityType<Ogre> type, Level level) { super(type, level); }
    }

    /**
     * A tamable mob with a getDragonStage method; the test writes stage directly, and it is 0
     * until set.
     */
    static class Drake extends TamableAnimal {
        int stage;

        Drake(EntityType<Drake> type, Level level) { super(type, level); }

        public int getDragonStage() { return stage; }
    }

    @BeforeAll
    static void boot() {
        launcher = TestHost.start("bossbalance", dir -> {
            OGRE = register("ogre", Ogre::new);
            DRAKE = register("drake", Drake::new);
            // Resolving the skill here makes tensura:water_manipulation known before validation,
            // since an unknown skill id (no_skill below) stops the start.
            ExtraSkills.WATER_MANIPULATION.get();
            // Writing the file before the server starts means no default file gets copied over it;
            // with the file deleted, the start writes {"mobs":{}} instead.
            TestHost.write("tensura_rebalance_core/boss_balance.json", RULES);
        });
    }

    static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory) {
        // Both types go under the zz_test namespace in the MONSTER category, the tamable drake
        // included, so their ids match the keys in RULES.
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse("zz_test:" + name),
                EntityType.Builder.of(factory, MobCategory.MONSTER).build(name));
    }

    static <T extends Entity> T spawn(EntityType<T> type) {
        T entity = type.create(launcher.server().overworld());
        launcher.server().overworld().addFreshEntity(entity);
        return entity;
    }

    @Test
    void ruledBossGetsItsBudgetOnTheNextTick() {
        Ogre ogre = spawn(OGRE);
        // Two ticks let the newly added entity be picked up and given its budget.
        launcher.tick(2);
        assertEquals(500, ogre.getMaxHealth(), 0.01);
        assertEquals(500, ogre.getHealth(), 0.01);
        assertEquals(30, ogre.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.01);
        // EP is split evenly: 40000 EP gives 20000 max magicule and 20000 aura.
        assertEquals(20000, ogre.getAttributeValue(TensuraAttributes.MAX_MAGICULE), 0.01);
        assertEquals(40000, TensuraStorages.getExistenceFrom(ogre).getEP(), 0.01);
        assertEquals(20000, TensuraStorages.getExistenceFrom(ogre).getAura(), 0.01);
        assertTrue(SkillAPI.getSkillsFrom(ogre).getSkill(ExtraSkills.WATER_MANIPULATION.get()).orElseThrow().isToggled());
        // A wounded boss keeps its health when the rules are checked again.
        ogre.setHealth(250);
        // Twenty ticks give the repeated rule check time to run; health stays at 250 rather than
        // refilling to 500.
        launcher.tick(20);
        assertEquals(250, ogre.getHealth(), 0.01);
    }

    @Test
    void dragonBreathIsRaisedFromStageFourUnlessTamed() {
        // A damage type in a private registry under iceandfire:dragon_fire, so the breath rule can
        // match that id without the mod that owns it.
        Holder<DamageType> fire = new MappedRegistry<>(Registries.DAMAGE_TYPE)
                .register(ResourceLocation.parse("iceandfire:dragon_fire"), new DamageType("dragonFire"));
        Ogre victim = spawn(OGRE);
        Drake drake = spawn(DRAKE);
        launcher.tick(2);
        // Stages 3 to 5, then a tamed stage 6: breath is raised for untamed dragons from stage 4.
        float[] taken = new float[4];
        // The configured breath replaces the hit amount rather than adding to it. A 5-point hit
        // costs 5 at stage 3, 150 at stage 4 and 180 at stage 5. A tamed stage-6 drake is back to
        // 5.
        for (int stage = 3; stage <= 6; stage++) {
            drake.stage = stage;
            drake.setTame(stage == 6, false);
            // Resetting to the ogre's 500 budget measures each loss from the same start; 180 still
            // fits under 500.
            victim.setHealth(500);
            victim.hurt(new DamageSource(fire, drake), 5);
            taken[stage - 3] = 500 - victim.getHealth();
        }
        assertEquals("[5.0, 150.0, 180.0, 5.0]", java.util.Arrays.toString(taken));
        // Other damage from the same dragon is left alone.
        victim.setHealth(500);
        // Same attacker but a mob-attack type, so only the damage type decides whether the breath
        // rule applies.
        victim.hurt(launcher.server().overworld().damageSources().mobAttack(drake), 5);
        assertEquals(495, victim.getHealth(), 0.01);
    }

    @Test
    void shippedRulesAreCopiedAndInvalidRulesStopTheStart() throws Exception {
        String file = "tensura_rebalance_core/boss_balance.json";
        // The server must be down before the file is deleted, so the next start finds nothing and
        // writes the default.
        launcher.stopServer();
        Files.delete(TestHost.config(file));
        launcher.startServer();
        assertEquals("{\"mobs\":{}}", TestHost.read(file).replaceAll("\\s", ""));
        // Four invalid variants: no mobs object, health 200000 (over the allowed range), an
        // unregistered entity id, and an unknown skill id.
        for (String bad : new String[] {"{}", RULES.replace("\"health\": 500", "\"health\": 200000"),
                RULES.replace("zz_test:ogre", "zz_test:nobody"), RULES.replace("water_manipulation", "no_skill")}) {
            launcher.stopServer();
            TestHost.write(file, bad);
            // The bad text is the assertion message, so a failure shows which variant started
            // cleanly.
            assertThrows(IllegalStateException.class, launcher::startServer, bad);
        }
        // Restoring RULES leaves the shared server in the same state boot made, since JUnit does
        // not fix the order of test methods.
        launcher.stopServer();
        TestHost.write(file, RULES);
        launcher.startServer();
    }
}
