/*
 * Drives the Instant Regeneration boss cap through the BossRegenCap methods its mixin consults,
 * and through the mixin's static canStopDeath handler. That handler is called reflectively with
 * Tensura's own canStopDeath result. The config's listed boss id is swapped to
 * tensura:orc_disaster, registered here as a minimal Orc type with 1000 max health. That makes the
 * worked numbers 2 health per pulse at the normal tier and 1 at the strong tier. Pulse claims
 * follow server ticks, and the death stop depends on the effect's amplifier.
 */
package com.chad.tensurarebalanced.skillfixes.bosses;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.mixin.MixinInstantRegenerationEffectBossCap;

import io.github.manasmods.tensura.effect.ability.InstantRegenerationEffect;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * Instant Regeneration on a capped boss: what MixinInstantRegenerationEffectBossCap asks BossRegenCap (the cap, the
 * pulse claim, the spiritual cap) and its canStopDeath handler, with skillfixes.toml listing the boss.
 */
class BossRegenCapTest {
    static class Orc extends Monster {
        Orc(EntityType<Orc> type, Level level) { super(type, level); }
    }

    /**
     * Looks the handler up by its exact signature and invokes it statically with Tensura's
     * canStopDeath verdict for a generic hit. Returns the handler's verdict, which may differ from
     * Tensura's.
     */
    static boolean deathStop(LivingEntity boss) throws Exception {
        DamageSource hit = boss.damageSources().generic();
        Method handler = MixinInstantRegenerationEffectBossCap.class.getDeclaredMethod(
                "tensuraRebalanced$noDeathStopOnCappedBoss", boolean.class, DamageSource.class, LivingEntity.class);
        handler.setAccessible(true);
        return (boolean) handler.invoke(null, InstantRegenerationEffect.canStopDeath(hit, boss), hit, boss);
    }

    @Test
    void listedBossHealsOnePulseOfItsTierAndLosesTheDeathStop() throws Exception {
        StandInLauncher launcher = TestHost.start("boss_regen_cap");
        EntityType<Orc> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse("tensura:orc_disaster"),
                new EntityType<>(Orc::new, MobCategory.MONSTER, 1, 2));
        // Replaces the default listed boss id in the config file with this test's id; the reload
        // makes the cap apply to it.
        TestHost.edit("tensura_rebalanced/skillfixes.toml", "tensuramoreskills:avalon_novari", "tensura:orc_disaster");
        launcher.reloadConfigs();
        Orc boss = type.create(launcher.server().overworld());
        // 1000 max health makes the per-pulse amounts exact.
        boss.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        launcher.server().overworld().addFreshEntity(boss);
        ServerPlayer player = launcher.login("Rimuru");

        // With 1 as the second argument the listed boss is capped, with 0 it is not, and the
        // player is not capped even with 5.
        assertEquals(List.of(true, false, false), List.of(BossRegenCap.isCapped(boss, 1), BossRegenCap.isCapped(boss, 0),
                BossRegenCap.isCapped(player, 5)));
        // 0.2% of max health per pulse, and of the spiritual max.
        assertEquals(2.0F, BossRegenCap.healCap(boss));
        // A spiritual max of 100 times 0.002 is 0.2.
        assertEquals(0.2, BossRegenCap.spiritualCap(boss, 100), 1e-9);
        // One pulse per 10 ticks; later pulses of the claiming tick share it.
        assertEquals(List.of(true, true), List.of(BossRegenCap.claimPulse(boss), BossRegenCap.claimPulse(boss)));
        // Five ticks after the claiming tick the window is still closed; after ten ticks a new
        // pulse can be claimed.
        launcher.tick(5);
        assertEquals(false, BossRegenCap.claimPulse(boss));
        launcher.tick(5);
        assertEquals(true, BossRegenCap.claimPulse(boss));

        // The death stop stays only while the boss's Instant Regeneration is below the capped amplifier.
        boss.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.INSTANT_REGENERATION), 200, 0));
        // At amplifier 0 the effect is below the cap, so Tensura's true verdict passes through.
        assertEquals(true, deathStop(boss));
        // The higher amplifier replaces the running effect. At the capped amplifier the handler
        // turns the death stop off.
        boss.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.INSTANT_REGENERATION), 200, 1));
        assertEquals(false, deathStop(boss));

        // A strong-tier boss heals 0.1% per pulse.
        TestHost.edit("tensura_rebalanced/skillfixes.toml", "strongTierBosses = []", "strongTierBosses = [\"tensura:orc_disaster\"]");
        launcher.reloadConfigs();
        // 1000 times 0.001 is 1.0; reloading the config alone moves the existing boss to the
        // strong tier.
        assertEquals(1.0F, BossRegenCap.healCap(boss));
    }
}
