/*
 * Checks the boss-versus-boss targeting rules on live entities in a started server. The three mobs
 * share one Monster subclass and are registered under different entity ids, so any difference the
 * rules see between them comes from the entity type. A creative player covers the player refusal.
 * The rule methods are asked directly first. The brain-target handler is then reached by
 * reflection, with the slime's ATTACK_TARGET memory changed between calls. Last, the config switch
 * is turned off and reloaded to show that the boss refusal lifts.
 */
package com.chad.tensurarebalanced.skillfixes.bosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.mixin.MixinSblBrainUtilsBossRules;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * Wild bosses never pick each other: BossTargetRules as the canAttack and TargetOrRetaliate hooks ask it, and the
 * SmartBrainLib setTargetOfEntity handler that swaps a refused target for the current allowed one or none.
 */
class BossTargetRulesTest {
    /**
     * A bare Monster, so every spawned mob has the same class and differs only by the entity type
     * it is registered under.
     */
    static class Brute extends Monster {
        Brute(EntityType<Brute> type, Level level) { super(type, level); }
    }

    static Brute spawn(StandInLauncher launcher, String id) {
        // Each call registers a new EntityType under the given id, with the monster category and a
        // size of 1 by 2.
        EntityType<Brute> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse(id),
                new EntityType<>(Brute::new, MobCategory.MONSTER, 1, 2));
        Brute mob = type.create(launcher.server().overworld());
        launcher.server().overworld().addFreshEntity(mob);
        return mob;
    }

    /**
     * Finds the handler by name rather than by signature and calls it statically with the target
     * first and the actor second. The result is the target the brain ends up with, or null for
     * none.
     */
    static LivingEntity brainTarget(LivingEntity actor, LivingEntity target) throws Exception {
        Method handler = Arrays.stream(MixinSblBrainUtilsBossRules.class.getDeclaredMethods())
                .filter(m -> m.getName().equals("tensuraRebalanced$bossTargetRules")).findFirst().orElseThrow();
        handler.setAccessible(true);
        return (LivingEntity) handler.invoke(null, target, actor);
    }

    @Test
    void wildBossesRefuseEachOtherAndFallBackToTheCurrentTarget() throws Exception {
        StandInLauncher launcher = TestHost.start("boss_targets");
        Brute slime = spawn(launcher, "tensura:supermassive_slime");
        Brute lich = spawn(launcher, "elitetensura:lich_boss");
        Brute goblin = spawn(launcher, "tensura:goblin");
        ServerPlayer builder = launcher.login("Builder");
        builder.setGameMode(GameType.CREATIVE);

        // refusal returns a reason string, and the boss pair and the creative player are each
        // refused with their own reason.
        assertEquals("wild boss -> wild boss", BossTargetRules.refusal(slime, lich));
        assertEquals("creative/spectator player", BossTargetRules.refusal(slime, builder));
        // Slime against goblin is not a blocked pair, and a goblin may still target a boss.
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(BossTargetRules.blockedBossPair(slime, lich),
                BossTargetRules.blockedBossPair(slime, goblin), BossTargetRules.mayTarget(goblin, slime)));

        // An allowed target passes through unchanged while the slime has no attack target yet.
        assertSame(goblin, brainTarget(slime, goblin));
        slime.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, goblin);
        // With goblin remembered as the current target, the refused lich is swapped for goblin.
        assertSame(goblin, brainTarget(slime, lich));
        slime.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, lich);
        // When the current target is itself the refused lich, nothing allowed is left to fall back
        // on, so the handler returns null.
        assertNull(brainTarget(slime, lich));

        // Turning the switch off and reloading lets the lich through on the same call that
        // returned null above.
        TestHost.edit("tensura_rebalanced/skillfixes.toml", "bossesIgnoreBosses = true", "bossesIgnoreBosses = false");
        launcher.reloadConfigs();
        assertSame(lich, brainTarget(slime, lich));
    }
}
