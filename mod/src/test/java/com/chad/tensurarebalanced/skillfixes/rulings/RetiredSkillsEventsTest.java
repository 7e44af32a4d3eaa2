/*
 * Checks that retired skills are removed and refused end to end. Two unique skills are registered
 * before the host starts, both go into the blacklist's disabled set, and a player logs in already
 * holding one of them plus an ordinary extra skill. Ticks are advanced to the player's strip slot,
 * checking that the retired skill survives one tick short of it and is gone on it while the other
 * skill stays. The learn gate is then asked about the second retired skill and an unlisted one,
 * and the player's red chat lines are checked in order.
 */
package com.chad.tensurarebalanced.skillfixes.rulings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.tensuraskilldisabled.config.SkillBlacklistConfig;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * Retired skills (the policy's retiredSkills, disabled in tensura_skill_disabled's blacklist) are stripped from online
 * players every periodicStripSeconds, and refused at the learn funnel, where the SkillStorage mixin calls the gate.
 */
class RetiredSkillsEventsTest {
    /**
     * Registers a UNIQUE-type skill under the given id and returns the registry's supplier, which
     * is resolved with get() only when an instance is needed.
     */
    static Supplier<Skill> register(String id) {
        return SkillAPI.getSkillRegistry().register(ResourceLocation.parse(id), () -> new Skill(Skill.SkillType.UNIQUE));
    }

    @Test
    void stripsHeldRetiredSkillsAndRefusesNewOnes() {
        // Loads the blacklist mod alongside, so that SkillBlacklistConfig has an instance to edit
        // below.
        System.setProperty(StandInLauncher.EXTRA_MODS, "tensura_skill_disabled");
        Supplier<Skill> imitator = register("trnightmare:imitator"), michael = register("trnightmare:michael");
        ManasSkill kept = ExtraSkills.WATER_MANIPULATION.get();
        StandInLauncher launcher = TestHost.start("retired");
        // Both ids are blacklisted, but the player only holds imitator; michael is used only to
        // test refusal of learning.
        for (String id : List.of("trnightmare:imitator", "trnightmare:michael")) {
            SkillBlacklistConfig.getInstance().disabled.add(ResourceLocation.parse(id));
        }
        // Skills are granted inside the login callback, so the player already holds imitator
        // before any strip tick runs.
        ServerPlayer player = launcher.login("Veteran", p -> {
            SkillAPI.getSkillsFrom(p).updateSkill(imitator.get().createDefaultInstance(), false);
            SkillAPI.getSkillsFrom(p).updateSkill(kept.createDefaultInstance(), false);
        });
        SkillStorage skills = SkillAPI.getSkillsFrom(player);

        // Every 10 seconds by default, staggered by the entity id.
        launcher.tick(199 - player.getId() % 200);
        assertEquals(List.of(true, true), List.of(skills.getSkill(imitator.get()).isPresent(), skills.getSkill(kept).isPresent()));
        launcher.tick(1);
        assertEquals(List.of(false, true), List.of(skills.getSkill(imitator.get()).isPresent(), skills.getSkill(kept).isPresent()));

        // refuses is true for the blacklisted michael and false for EARTH_MANIPULATION, which is
        // not listed. The refusal also sends the player the second message checked below.
        assertEquals(List.of(true, false), List.of(RetiredLearnGate.refuses(skills, michael.get().createDefaultInstance()),
                RetiredLearnGate.refuses(skills, ExtraSkills.EARTH_MANIPULATION.get().createDefaultInstance())));
        // The removal notice from the strip arrives first and the learn refusal second, and the
        // first of them is styled red.
        List<Component> told = player.getReceivedMessages();
        assertEquals(List.of("trnightmare.skill.imitator is retired and was removed.",
                "trnightmare.skill.michael is retired and cannot be learned."), told.stream().map(Component::getString).toList());
        assertEquals(ChatFormatting.RED.getColor(), told.getFirst().getStyle().getColor());
    }
}
