/*
 * Fires Tensura's SKILL_PLUNDER event to check that a thief can take only a skill the victim has
 * learned as a lasting, finished instance.
 */
package com.chad.tensurarebalanced.progression;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.event.TensuraSkillEvents;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Tensura's plunder event: only a skill the victim truly owns may be taken. */
class PlunderProvenanceTest {
    static StandInLauncher launcher;

    @BeforeAll
    static void boot() {
        launcher = TestHost.start("plunder");
    }

    /**
     * Any result except false counts as plundered, so an event that no listener refuses allows the
     * theft.
     */
    static boolean plundered(LivingEntity victim, LivingEntity thief, ManasSkill skill) {
        return !TensuraSkillEvents.SKILL_PLUNDER.invoker().plunder(victim, thief, true, Changeable.of(skill)).isFalse();
    }

    @Test
    void onlyAnOwnedSkillCanBePlundered() {
        // Each test logs in its own pair of names, because both tests share one launcher.
        ServerPlayer thief = launcher.login("Thief");
        ServerPlayer victim = launcher.login("Victim");
        ManasSkill water = ExtraSkills.WATER_MANIPULATION.get();
        assertFalse(plundered(victim, thief, water));
        SkillAPI.getSkillsFrom(victim).learnSkill(water);
        assertTrue(plundered(victim, thief, water));
    }

    @Test
    void temporaryAndUnfinishedSkillsAreNotOwned() {
        ServerPlayer thief = launcher.login("Rogue");
        ServerPlayer victim = launcher.login("Mark");
        ManasSkillInstance wind = ExtraSkills.WIND_MANIPULATION.get().createDefaultInstance();
        // A removeTime of 200 marks a temporary skill and a mastery of -10 an unfinished one. Both
        // are learned, yet neither may be plundered.
        wind.setRemoveTime(200);
        ManasSkillInstance earth = ExtraSkills.EARTH_MANIPULATION.get().createDefaultInstance();
        earth.setMastery(-10);
        SkillAPI.getSkillsFrom(victim).learnSkill(wind, null);
        SkillAPI.getSkillsFrom(victim).learnSkill(earth, null);
        assertFalse(plundered(victim, thief, wind.getSkill()));
        assertFalse(plundered(victim, thief, earth.getSkill()));
    }
}
