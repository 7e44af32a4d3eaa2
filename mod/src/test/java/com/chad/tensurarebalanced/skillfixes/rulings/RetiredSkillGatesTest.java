package com.chad.tensurarebalanced.skillfixes.rulings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.mixin.MixinSkillBlacklistRetiredScope;
import com.chad.tensurarebalanced.progression.UniqueClaims;
import com.tensuraskilldisabled.config.SkillBlacklistConfig;
import com.tensuraskilldisabled.handler.SkillBlacklistEvents;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Retired skills at the learn funnel and on direct grants (the SkillStorage hooks), the tensura_skill_disabled
 * scope hooks (their static handlers run here), and the Unique claim asked first at learnSkill.
 */
class RetiredSkillGatesTest {
    static class Ghoul extends Monster {
        Ghoul(EntityType<Ghoul> type, Level level) { super(type, level); }
    }

    /** SkillBlacklistEvents.onUnlockSkill with MixinSkillBlacklistRetiredScope's HEAD and RETURN handlers around it. */
    static EventResult unlock(ManasSkillInstance skill, LivingEntity entity) throws Exception {
        CallbackInfoReturnable<EventResult> info = new CallbackInfoReturnable<>("onUnlockSkill", true);
        Changeable<?> name = Changeable.of(null);
        handler("tensuraRebalanced$retiredScope").invoke(null, skill, entity, name, info);
        if (info.isCancelled()) return info.getReturnValue();
        info.setReturnValue(SkillBlacklistEvents.onUnlockSkill(skill, entity, Changeable.of(null)));
        handler("tensuraRebalanced$retiredRefusal").invoke(null, skill, entity, name, info);
        return info.getReturnValue();
    }

    static Method handler(String name) {
        Method method = Arrays.stream(MixinSkillBlacklistRetiredScope.class.getDeclaredMethods())
                .filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
        method.setAccessible(true);
        return method;
    }

    @Test
    void retiredSkillsReachNoPlayerButUnownedMobsMayLearnThem() throws Exception {
        System.setProperty("standin.mods", "tensura_skill_disabled");
        StandInLauncher launcher = TestHost.start("retired_gates");
        MinecraftServer server = launcher.server();
        ManasSkill old = SkillAPI.getSkillRegistry().register(ResourceLocation.parse("zz_test:old"),
                () -> new Skill(Skill.SkillType.EXTRA)).get();
        SkillBlacklistConfig.getInstance().disabled.add(old.getRegistryName());
        ServerPlayer player = launcher.login("Hinata");
        Ghoul ghoul = new Ghoul(new EntityType<>(Ghoul::new, MobCategory.MONSTER, 1, 2), server.overworld());
        SkillStorage skills = SkillAPI.getSkillsFrom(player);

        // The learn funnel and the direct grant refuse the player and tell it once; an unowned mob may learn.
        assertEquals(List.of(true, true, false), List.of(RetiredLearnGate.refuses(skills, old.createDefaultInstance()),
                RetiredSkills.blocksUpdateGrant(skills, old.createDefaultInstance()),
                RetiredLearnGate.refuses(SkillAPI.getSkillsFrom(ghoul), old.createDefaultInstance())));
        assertEquals(1, player.getReceivedMessages().size());
        // A skill already held is no new grant.
        skills.updateSkill(old.createDefaultInstance(), false);
        assertEquals(false, RetiredSkills.blocksUpdateGrant(skills, old.createDefaultInstance()));

        // The blacklist mod refuses the mob too, unless the scope hook lets an unowned mob through; a refused
        // player is told (the message is shown at most every 5 seconds).
        assertEquals(List.of(true, false), List.of(unlock(old.createDefaultInstance(), ghoul).isEmpty(),
                unlock(old.createDefaultInstance(), player).isEmpty()));
        launcher.tick(100);
        unlock(old.createDefaultInstance(), player);
        assertEquals(2, player.getReceivedMessages().size());

        // A Unique another player holds is refused before anything else runs; forgetting it releases the claim.
        server.overworld().getGameRules().getRule(TensuraGameRules.TRULY_UNIQUE).set(true, server);
        ManasSkill gift = SkillAPI.getSkillRegistry().register(ResourceLocation.parse("zz_test:gift"),
                () -> new Skill(Skill.SkillType.UNIQUE)).get();
        ServerPlayer other = launcher.login("Chloe");
        SkillAPI.getSkillsFrom(other).learnSkill(gift);
        UniqueClaims.reconcile(other);
        assertEquals(List.of(true, false), List.of(UniqueClaims.refuses(player, gift.getRegistryName()),
                UniqueClaims.refuses(other, gift.getRegistryName())));
        SkillAPI.getSkillsFrom(other).forgetSkill(gift.getRegistryName(), null);
        UniqueClaims.reconcile(other);
        assertEquals(false, UniqueClaims.refuses(player, gift.getRegistryName()));
    }
}
