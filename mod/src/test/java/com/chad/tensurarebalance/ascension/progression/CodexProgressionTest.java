/*
 * Two ordered tests share one server booted with Ascension. The first runs with codex progression
 * disabled. It checks that the Codex screen is blocked and that a returning player's talent and
 * System points raise attack damage and health. It also checks that shadow mobs can neither keep a
 * target nor deal damage, and that bond and monarch modifiers are stripped within 20 ticks. The
 * second edits the config to enabled, reloads it and checks that none of this happens. The config
 * edit persists, so the first test must run first.
 */
package com.chad.tensurarebalance.ascension.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.ascension.client.AscensionMenus;
import com.chad.tensurarebalanced.TestHost;
import com.simplygray.tensuraaddon.client.CodexScreen;

import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Codex progression suspended by tensura_ascension_rebalanced-progression.toml (enabled = false), then resumed. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class CodexProgressionTest {
    /**
     * Ids of the modifiers that the suspended mode strips: BOND from max health, MONARCH from
     * attack damage.
     */
    static final ResourceLocation BOND = ResourceLocation.parse("ascension:talent_bond");
    static final ResourceLocation MONARCH = ResourceLocation.parse("ascension:monarch_shadow");
    static EntityType<Shade> SHADE;
    static StandInLauncher launcher;
    static ServerLevel level;

    static class Shade extends Monster {
        Shade(EntityType<Shade> type, Level level) { super(type, level); }
    }

    /**
     * SHADE is registered before the server starts, so the type exists when mob() creates entities
     * in the shared overworld.
     */
    @BeforeAll
    static void boot() {
        SHADE = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse("ascension:shade"),
                EntityType.Builder.of(Shade::new, MobCategory.MONSTER).build("shade"));
        System.setProperty(StandInLauncher.EXTRA_MODS, "ascension");
        launcher = TestHost.start("codex");
        level = launcher.server().overworld();
    }

    static Shade mob(boolean shadow) {
        Shade mob = SHADE.create(level);
        // Only this ascension:shadow UUID tells a shadow from a plain mob in these tests.
        if (shadow) mob.getPersistentData().putUUID("ascension:shadow", UUID.randomUUID());
        level.addFreshEntity(mob);
        return mob;
    }

    /** A returning player with a might talent of 3 and 4 System vitality points. */
    static ServerPlayer login(String name) {
        CompoundTag talents = new CompoundTag();
        talents.putInt("might", 3);
        CompoundTag system = new CompoundTag();
        system.putInt("vitality", 4);
        return launcher.login(name, player -> {
            player.getPersistentData().put("ascension_talents", talents);
            player.getPersistentData().put("ascension_system", system);
        });
    }

    /**
     * The a_ and b_ prefixes, under MethodName ordering, make this run before the test that
     * switches progression on.
     */
    @Test
    void a_suspendedProgressionDisarmsShadowsAndBonds() {
        assertFalse(CodexProgression.enabled());
        assertTrue(AscensionMenus.blocked(new CodexScreen() {}));
        ServerPlayer player = login("Alex");
        // 2 base attack damage plus the might talent of 3 gives 5.
        assertEquals(5, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        // 20 base health plus 4 vitality points gives 24.
        assertEquals(24, player.getMaxHealth(), 1e-9);

        Shade shadow = mob(true);
        shadow.setTarget(player);
        // The target set just before is cleared at once while progression is suspended.
        assertNull(shadow.getTarget());
        // false means the shadow's attack was cancelled outright.
        assertFalse(player.hurt(level.damageSources().mobAttack(shadow), 2));

        Shade bonded = mob(false);
        bonded.getAttribute(Attributes.MAX_HEALTH).addPermanentModifier(
                new AttributeModifier(BOND, 30, AttributeModifier.Operation.ADD_VALUE));
        bonded.setHealth(50);
        shadow.getAttribute(Attributes.ATTACK_DAMAGE).addPermanentModifier(
                new AttributeModifier(MONARCH, 8, AttributeModifier.Operation.ADD_VALUE));
        launcher.tick(20);
        assertFalse(bonded.getAttribute(Attributes.MAX_HEALTH).hasModifier(BOND));
        // Health was set to 50 under the bonded maximum; once the 30-point bond is removed, health
        // is pulled down to the lowered maximum.
        assertEquals(bonded.getMaxHealth(), bonded.getHealth(), 1e-9);
        assertFalse(shadow.getAttribute(Attributes.ATTACK_DAMAGE).hasModifier(MONARCH));
    }

    @Test
    void b_enabledProgressionLeavesItAllAlone() {
        // The edit changes the file the first test relied on, and reloadConfigs applies it without
        // a restart.
        TestHost.edit("tensura_ascension_rebalanced-progression.toml", "enabled = false", "enabled = true");
        launcher.reloadConfigs();
        assertTrue(CodexProgression.enabled());
        assertFalse(AscensionMenus.blocked(new CodexScreen()));
        ServerPlayer player = login("Steve");
        // Back at the base 2: the talent bonus from the suspended path is no longer added.
        assertEquals(2, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);

        Shade shadow = mob(true);
        shadow.setTarget(player);
        assertEquals(player, shadow.getTarget());
        assertTrue(player.hurt(level.damageSources().mobAttack(shadow), 2));
        shadow.getAttribute(Attributes.ATTACK_DAMAGE).addPermanentModifier(
                new AttributeModifier(MONARCH, 8, AttributeModifier.Operation.ADD_VALUE));
        launcher.tick(20);
        // The same modifier that was stripped in the first test survives the 20 ticks once
        // progression is enabled.
        assertTrue(shadow.getAttribute(Attributes.ATTACK_DAMAGE).hasModifier(MONARCH));
    }
}
