/*
 * Checks that hurting an entity raises the damage source's resistance bypass level according to
 * the attacking entity's type tags and defence.toml. The expected values are 1 for the breaker
 * type, 2 for the piercer type and 0 for the untagged one. Because each check mutates the source
 * it hurts with, every case builds a new source. The config is then edited and reloaded to check
 * the breaker level and the direct-entity switch.
 */
package com.chad.tensurarebalanced.defence;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** N1: hits from entity types tagged nullification_breaker/_piercer carry the configured resistance bypass level. */
class NullificationBypassHandlerTest {
    /**
     * This is a bare Monster, so that the test can register types under its own ids and the tags
     * can tell them apart.
     */
    static final class Boss extends Monster {
        Boss(EntityType<Boss> type, Level level) { super(type, level); }
    }

    /**
     * Registers a new entity type for each name under zz_test and creates an entity of it. The
     * entity is never added to the level; it only serves as an attacker or a victim.
     */
    static Boss spawn(ServerLevel level, String name) {
        EntityType<Boss> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse("zz_test:" + name),
                EntityType.Builder.of(Boss::new, MobCategory.MONSTER).build(name));
        return type.create(level);
    }

    /**
     * A hit of 1 makes the hurt handling run. The level is read from the same source object
     * afterwards, so whatever the handler wrote to it is what gets returned.
     */
    static float bypass(LivingEntity victim, DamageSource source) {
        victim.hurt(source, 1);
        return source.tensura$getResistanceBypassLevel();
    }

    @Test
    void taggedAttackersGetTheConfiguredLevel() {
        StandInLauncher launcher = TestHost.start("nullification");
        ServerLevel level = launcher.server().overworld();
        Boss breaker = spawn(level, "n1_breaker"), piercer = spawn(level, "n1_piercer"), plain = spawn(level, "n1_plain");
        ServerPlayer player = launcher.login("Victim");
        List<Float> levels = new ArrayList<>();
        // With the shipped config the breaker gets 1.0 and the piercer gets 2.0, while the plain
        // attacker leaves the level at 0.
        for (Boss attacker : List.of(breaker, piercer, plain)) levels.add(bypass(player, level.damageSources().mobAttack(attacker)));
        // A projectile of a piercer counts; a mob victim and a source already higher are left alone.
        levels.add(bypass(player, level.damageSources().source(DamageTypes.MAGIC, piercer, plain)));
        // The handler leaves the source alone when the victim is a mob; only the player victim
        // gets the bypass.
        levels.add(bypass(plain, level.damageSources().mobAttack(piercer)));
        // A source already set to 5 stays at 5, above the breaker's 1.
        DamageSource strong = level.damageSources().mobAttack(breaker);
        strong.tensura$setResistanceBypassLevel(5);
        levels.add(bypass(player, strong));
        assertEquals(List.of(1f, 2f, 0f, 2f, 0f, 5f), levels);

        // The breaker level is raised to 3, and direct-entity matching is switched off, so a
        // projectile whose direct entity is the piercer no longer counts when its causing entity
        // is untagged.
        TestHost.edit("tensura_rebalanced/defence.toml", "breakerLevel = 1.0", "breakerLevel = 3.0");
        TestHost.edit("tensura_rebalanced/defence.toml", "matchDirectEntity = true", "matchDirectEntity = false");
        // The edits take effect only after this reload; before it the earlier values still apply.
        launcher.reloadConfigs();
        // A piercer never gets less than a breaker.
        assertEquals(List.of(3f, 3f, 0f), List.of(bypass(player, level.damageSources().mobAttack(breaker)),
                bypass(player, level.damageSources().mobAttack(piercer)),
                bypass(player, level.damageSources().source(DamageTypes.MAGIC, piercer, plain))));
    }
}
