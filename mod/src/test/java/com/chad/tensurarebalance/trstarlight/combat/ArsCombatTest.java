/*
 * Spawns a test golem with 100 max health and uses damage to measure what a 2-point hit takes off
 * it for each kind of source and attacker. damage resets the target to full health before every
 * hit and returns the health lost. Each measurement therefore stands alone, and repeated calls on
 * the same target never add up.
 */
package com.chad.tensurarebalance.trstarlight.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.hollingsworth.arsnouveau.api.util.DamageUtil;
import com.mojang.authlib.GameProfile;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.junit.jupiter.api.Test;

/** Part 007's ArsCombat, registered by RebalanceTrstarlight: Ars spell damage of real players to mobs scaled by EP. */
class ArsCombatTest {
    static class Golem extends Monster {
        Golem(EntityType<Golem> type, Level level) { super(type, level); }
    }

    static float damage(LivingEntity target, Entity caster, boolean spell) {
        ServerLevel level = (ServerLevel) target.level();
        // A spell hit uses Ars Nouveau's SpellDamageSource on the magic damage type, with the
        // caster as both the direct and the causing entity. Any other hit is an ordinary mob
        // attack, which requires the caster to be a LivingEntity.
        DamageSource source = spell
                ? new DamageUtil.SpellDamageSource(level.damageSources().magic().typeHolder(), caster, caster)
                : level.damageSources().mobAttack((LivingEntity) caster);
        target.setHealth(target.getMaxHealth());
        target.hurt(source, 2);
        return target.getMaxHealth() - target.getHealth();
    }

    @Test
    void spellDamageOfRealPlayersToMobsScalesWithEp() {
        // The trstarlight mod id is added before start so that the module registering this
        // behaviour is part of the boot.
        System.setProperty(StandInLauncher.EXTRA_MODS, "trstarlight");
        EntityType<Golem> golem = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse("zz_test:golem"),
                EntityType.Builder.of(Golem::new, MobCategory.MONSTER).build("golem"));
        StandInLauncher launcher = TestHost.start("arscombat");
        ServerLevel level = launcher.server().overworld();
        ServerPlayer mage = launcher.login("Mage");
        // 150000 magicule plus 50000 aura gives the 200000 EP named below. 2 × 6.5 = 13, well
        // under the golem's 100 health, so the whole scaled hit shows up in the result.
        mage.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(150000);
        mage.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(50000);
        Golem target = golem.create(level);
        target.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(100);
        level.addFreshEntity(target);

        // 200000 EP gives 6.5 times the spell's damage; other sources, fake players and player targets are untouched.
        assertEquals(13, damage(target, mage, true), 1e-4);
        assertEquals(2, damage(target, mage, false), 1e-4);
        // The fake player gets a large magicule value, so its unchanged 2 points come from its
        // being a fake player, not from a lack of EP.
        FakePlayer machine = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "machine"));
        machine.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(200000);
        assertEquals(2, damage(target, machine, true), 1e-4);
        assertEquals(2, damage(launcher.login("Other"), mage, true), 1e-4);
    }
}
