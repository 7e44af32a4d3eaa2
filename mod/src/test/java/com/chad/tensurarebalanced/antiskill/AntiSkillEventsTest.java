/*
 * Boots a server, replaces physical_attack_resistance with magic_resistance in antiskill.toml's
 * suppressed list, and reloads. A player who has learned Anti-Skill and toggled it on then tries
 * to learn skills. The refusal is checked three ways: learnSkill's result, the red chat line, and
 * Tensura's SKILL_LEARNING event. Two learners without Anti-Skill, a player and an ogre, serve as
 * the contrast.
 */
package com.chad.tensurarebalanced.antiskill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.event.TensuraSkillEvents;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** An Anti-Skill holder cannot learn the skills antiskill.toml suppresses; the player is told in red. */
class AntiSkillEventsTest {
    static final class Ogre extends Monster {
        Ogre(EntityType<Ogre> type, Level level) { super(type, level); }
    }

    @Test
    void holderIsRefusedSuppressedSkillsOnly() {
        StandInLauncher launcher = TestHost.start("antiskill");
        // The replaced text includes its quotes, so only that list entry changes; edit throws if
        // the entry is absent.
        TestHost.edit("tensura_rebalanced/antiskill.toml", "\"tensura:physical_attack_resistance\"", "\"tensura:magic_resistance\"");
        launcher.reloadConfigs();
        ManasSkill suppressed = ResistanceSkills.MAGIC_RESISTANCE.get();
        ServerPlayer holder = launcher.login("Holder");
        SkillAPI.getSkillsFrom(holder).learnSkill(UniqueSkills.ANTI_SKILL.get());
        SkillAPI.getSkillsFrom(holder).getSkill(UniqueSkills.ANTI_SKILL.get()).orElseThrow().setToggled(true);

        assertFalse(SkillAPI.getSkillsFrom(holder).learnSkill(suppressed));
        Component told = holder.getReceivedMessages().getLast();
        assertEquals("Anti-Skill suppresses [tensura.skill.magic_resistance]: you cannot learn it.", told.getString());
        assertEquals(ChatFormatting.RED.getColor(), told.getStyle().getColor());
        // Tensura's learning progress towards it is refused too, silently.
        assertTrue(TensuraSkillEvents.SKILL_LEARNING.invoker().learn(suppressed.createDefaultInstance(), holder, 0, 1,
                Changeable.of(1.0)).isFalse());
        // Water Manipulation is not in the list, so the same holder still learns it.
        assertTrue(SkillAPI.getSkillsFrom(holder).learnSkill(ExtraSkills.WATER_MANIPULATION.get()));

        // Without Anti-Skill, players and mobs learn it.
        assertTrue(SkillAPI.getSkillsFrom(launcher.login("Other")).learnSkill(suppressed));
        // The ogre is built with a new, unregistered EntityType in the holder's level, so a
        // non-player learner can be checked.
        Ogre ogre = new Ogre(new EntityType<>(Ogre::new, MobCategory.MONSTER, 1, 2), holder.level());
        assertTrue(SkillAPI.getSkillsFrom(ogre).learnSkill(suppressed));
        // The holder's chat holds exactly the one refusal line, so learning Anti-Skill, the event
        // refusal and learning Water Manipulation sent the holder nothing.
        assertEquals(List.of(told), holder.getReceivedMessages());
    }
}
