package com.chad.tensurarebalance.mysticism.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.Memoires.mysticism.ability.skill.extra.MithrilStrengthSkill;
import io.github.Memoires.mysticism.ability.skill.unique.PhaserSkill;
import io.github.Memoires.mysticism.effect.ability.IntangibleEffect;
import io.github.Memoires.mysticism.util.TimerUtils;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.fml.loading.StandInLauncher;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.junit.jupiter.api.Test;

/**
 * The Phaser, Intangible and Mithril Strength cooldown hooks, their handlers run as the injected code runs them
 * (the wrapped call as their operation), reading antiskill.toml, skillfixes.toml and gates.toml.
 */
class MysticismCooldownsTest {
    static final Object PHASER = new MixinPhaserSkill() {}, INTANGIBLE = new MixinIntangibleEffectPhaserCooldown() {},
            MITHRIL = new MixinMithrilStrengthCooldown() {};
    static final MobEffectInstance EFFECT = new MobEffectInstance(IntangibleEffect.HOLDER, 200);
    static ServerPlayer player;
    static ManasSkill phaser;

    static Object run(Object mixin, String handler, Object... args) throws Exception {
        for (Method m : mixin.getClass().getSuperclass().getDeclaredMethods()) {
            if (!m.getName().equals(handler)) continue;
            m.setAccessible(true);
            return m.invoke(mixin, args);
        }
        throw new NoSuchMethodException(handler);
    }

    /** Presses Phaser's mode 2 (HEAD hook, then the wrapped addEffect); returns whether the press went on. */
    static boolean press(ManasSkillInstance instance, boolean applies) throws Exception {
        CallbackInfo info = new CallbackInfo("onPressed", true);
        run(PHASER, "tensuraRebalanced$phaserIntangibilityCooldown", instance, player, 0, 2, info);
        if (info.isCancelled()) return false;
        Operation<Boolean> addEffect = args -> applies;
        run(PHASER, "tensuraRebalanced$phaserCooldownWhenApplied", player, EFFECT, addEffect, instance);
        return true;
    }

    /** Intangibility wears off: mysticism sets 15 s on mode 2; returns the cooldown it was let set. */
    static int expire(ManasSkillInstance instance) throws Exception {
        Operation<Void> set = args -> {
            instance.setCoolDown((int) args[1], (int) args[2]);
            return null;
        };
        run(INTANGIBLE, "tensuraRebalanced$keepPhaserActiveCooldown", instance, 15, 2, set);
        return instance.getCoolDown(2);
    }

    static int mithril(boolean applies) throws Exception {
        ManasSkill skill = new MithrilStrengthSkill();
        ManasSkillInstance instance = skill.createDefaultInstance();
        Operation<Boolean> addEffect = args -> applies;
        run(MITHRIL, "tensuraRebalanced$mithrilCooldown", player, EFFECT, player, skill, 1, addEffect, instance, player, 0, 0);
        return instance.getCoolDown(0);
    }

    static ManasSkillInstance fresh() { return phaser.createDefaultInstance(); }

    @Test
    void cooldownsFollowTheirFiles() throws Exception {
        StandInLauncher launcher = TestHost.start("mysticism-cooldowns");
        player = launcher.login("Phase");
        phaser = SkillAPI.getSkillRegistry().register(ResourceLocation.parse("mysticism:phaser"), PhaserSkill::new).get();

        // Shipped: the 30 s cooldown starts only when Intangibility applied; while it runs mode 2 is refused.
        ManasSkillInstance missed = fresh(), hit = fresh();
        assertTrue(press(missed, false));
        assertEquals(0, missed.getCoolDown(2));
        assertTrue(press(hit, true));
        assertEquals(30, hit.getCoolDown(2));
        assertFalse(press(hit, true));
        // The effect's expiry keeps the longer running cooldown, and sets its own when none is longer.
        assertEquals(30, expire(hit));
        assertEquals(15, expire(missed));
        // Mithril Strength: gates.toml's 3 s plus the 10 s of the effect, only when the effect applied.
        assertEquals(List.of(13, 0), List.of(mithril(true), mithril(false)));

        // Phaser's overuse timer is kept per user (by the owner's UUID) once the skill sits in a storage.
        List<String> timers = new ArrayList<>();
        Operation<TimerUtils.Timer> timer = args -> {
            timers.add((String) args[0]);
            return TimerUtils.getOrCreateTimer((String) args[0]);
        };
        ManasSkillInstance owned = fresh();
        run(PHASER, "tensuraRebalanced$perUserOveruseTimer", "phaser_overuse", timer, owned);
        SkillAPI.getSkillsFrom(player).learnSkill(owned, null);
        run(PHASER, "tensuraRebalanced$perUserOveruseTimer", "phaser_overuse", timer, owned);
        assertEquals(List.of("phaser_overuse", "phaser_overuse:" + player.getUUID()), timers);

        TestHost.edit("tensura_rebalanced/antiskill.toml", "phaserCooldownSeconds = 30", "phaserCooldownSeconds = 45");
        TestHost.edit("tensura_rebalanced/skillfixes.toml", "cooldownOnlyWhenApplied = true", "cooldownOnlyWhenApplied = false");
        TestHost.edit("tensura_rebalanced/skillfixes.toml", "keepCooldownOnExpiry = true", "keepCooldownOnExpiry = false");
        TestHost.edit("tensura_rebalanced/gates.toml", "cooldownSeconds = 3", "cooldownSeconds = 12");
        launcher.reloadConfigs();
        // Now every press starts the 45 s cooldown, applied or not, and the expiry's 15 s replaces it.
        ManasSkillInstance pressed = fresh();
        assertTrue(press(pressed, false));
        assertEquals(45, pressed.getCoolDown(2));
        assertEquals(15, expire(pressed));
        assertEquals(22, mithril(true));

        TestHost.edit("tensura_rebalanced/antiskill.toml", "phaserRefreshFix = true", "phaserRefreshFix = false");
        TestHost.edit("tensura_rebalanced/gates.toml", "(none at all).\n\tenabled = true", "(none at all).\n\tenabled = false");
        launcher.reloadConfigs();
        // Off: Phaser and Mithril Strength keep their stock behaviour.
        assertTrue(press(hit, true) && press(hit, true));
        assertEquals(30, hit.getCoolDown(2));
        assertEquals(0, mithril(true));
    }
}
