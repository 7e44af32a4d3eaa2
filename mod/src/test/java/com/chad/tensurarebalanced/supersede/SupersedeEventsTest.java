/*
 * Exercises supersede rules through the skill storage's press, release and toggle entry points,
 * using test skills registered under the tensura namespace. The shared USED list records which
 * skill callbacks fired: press clears it, starts a hold on the player's own instance and returns a
 * copy. One launcher is created at class load, after the four skills are registered, and each test
 * logs in its own player. The last test edits gates.toml and puts it back, so any other test still
 * sees an empty removed list.
 */
package com.chad.tensurarebalanced.supersede;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** The policy's supersedes: tensura:haki → tensura:hero_haki (and unregistered zz_test:haki), flame_manipulation → flame_domination. */
class SupersedeEventsTest {
    /**
     * Shared by every TestSkill and every test. It is cleared before each press or release check,
     * so it holds only the callbacks from that action.
     */
    private static final List<String> USED = new ArrayList<>();

    /** A skill as Tensura defines one: its modes, whether it toggles; a press earns 3 mastery. */
    private static final class TestSkill extends Skill {
        /**
         * Number of modes the skill reports. Predecessors get 2 and successors 1, which lets mode
         * 1 test the unmatched-mode rule.
         */
        private final int modes;

        TestSkill(int modes) {
            super(SkillType.EXTRA);
            this.modes = modes;
        }

        @Override
        public int getModes(ManasSkillInstance instance) { return modes; }

        @Override
        public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) { return true; }

        /**
         * Logs "id mode" and adds 3 mastery. In the first test those points end up on the pressed
         * haki after a tick, even though hero_haki is the one that fired.
         */
        @Override
        public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
            USED.add(getRegistryName() + " " + mode);
            instance.addMasteryPoint(entity, 3);
        }

        @Override
        public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {
            USED.add(getRegistryName() + " released");
        }
    }

    /**
     * Static initialisers run in order, so all four skills are registered before the launcher on
     * the last field starts.
     */
    private static final Skill HAKI = register("haki", 2);
    private static final Skill HERO_HAKI = register("hero_haki", 1);
    private static final Skill FLAME_MANIPULATION = register("flame_manipulation", 2);
    private static final Skill FLAME_DOMINATION = register("flame_domination", 1);
    private static final StandInLauncher launcher = TestHost.start("supersede");

    private static Skill register(String name, int modes) {
        return SkillAPI.getSkillRegistry().register(ResourceLocation.fromNamespaceAndPath("tensura", name),
                () -> new TestSkill(modes)).get();
    }

    /**
     * Logs a player in and learns each given skill in order.
     */
    private static ServerPlayer player(String name, Skill... skills) {
        ServerPlayer player = launcher.login(name);
        for (Skill skill : skills) SkillAPI.getSkillsFrom(player).learnSkill(skill);
        return player;
    }

    /**
     * orElseThrow fails the test if the player does not hold the skill.
     */
    private static ManasSkillInstance owned(ServerPlayer player, Skill skill) {
        return SkillAPI.getSkillsFrom(player).getSkill(skill).orElseThrow();
    }

    /** Presses the skill's key in the given mode and returns the skills that fired. */
    private static List<String> press(ServerPlayer player, Skill skill, int mode) {
        USED.clear();
        // Starts a hold with key number 0 in the given mode, and onPressed runs during this call.
        SkillAPI.getSkillsFrom(player).startHoldSkill(owned(player, skill), 0, mode);
        return List.copyOf(USED);
    }

    private static List<String> said(ServerPlayer player) {
        return player.getReceivedMessages().stream().map(Component::getString).toList();
    }

    @Test
    void pressOnASupersededSkillUsesItsSuccessorAndTeachesIt() {
        ServerPlayer alex = player("Alex", HAKI, HERO_HAKI);
        SkillStorage skills = SkillAPI.getSkillsFrom(alex);
        // Pressing haki fires hero_haki. After each tick haki's mastery grows by 3, going from 3
        // to 6.
        assertEquals(List.of("tensura:hero_haki 0"), press(alex, HAKI, 0));
        launcher.tick(1);
        assertEquals(3, owned(alex, HAKI).getMastery());
        assertEquals(List.of("tensura:hero_haki 0"), press(alex, HAKI, 0));
        launcher.tick(1);
        assertEquals(6, owned(alex, HAKI).getMastery());
        USED.clear();
        // Release is redirected as well, so hero_haki's onRelease runs. The toggle is refused, so
        // haki stays untoggled and a message is sent.
        skills.handleSkillRelease(owned(alex, HAKI), 0, 5, false);
        assertEquals(List.of("tensura:hero_haki released"), USED);
        skills.handleSkillToggle(owned(alex, HAKI));
        assertFalse(owned(alex, HAKI).isToggled());
        // Both chat lines arrive in order: the redirected-press notice, then the toggle refusal.
        assertEquals(List.of("[tensura.skill.haki] is superseded: [tensura.skill.hero_haki] was used instead.",
                "[tensura.skill.haki] is superseded by [tensura.skill.hero_haki]; toggle that instead."), said(alex));
    }

    @Test
    void learningTheSuccessorHandsOverTheToggleOnTheNextTick() {
        ServerPlayer bea = player("Bea", FLAME_MANIPULATION);
        // Flame manipulation is toggled on before the successor is learned, so there is a toggle
        // to hand over.
        SkillAPI.getSkillsFrom(bea).handleSkillToggle(owned(bea, FLAME_MANIPULATION));
        SkillAPI.getSkillsFrom(bea).learnSkill(FLAME_DOMINATION);
        // Right after learning nothing has moved yet, and the hand-over waits for the next tick.
        assertTrue(owned(bea, FLAME_MANIPULATION).isToggled());
        launcher.tick(1);
        assertFalse(owned(bea, FLAME_MANIPULATION).isToggled());
        assertTrue(owned(bea, FLAME_DOMINATION).isToggled());
        assertEquals(List.of("Your toggle was handed over to [tensura.skill.flame_domination]."), said(bea));
    }

    @Test
    void unmatchedModesTemporarySuccessorsAndTheRemovedListKeepThePress() {
        ServerPlayer cole = player("Cole", HAKI, HERO_HAKI, FLAME_MANIPULATION, FLAME_DOMINATION);
        // A mode the successor lacks stays on the predecessor, except for a manipulation, which is blocked.
        assertEquals(List.of("tensura:haki 1"), press(cole, HAKI, 1));
        assertEquals(List.of(), press(cole, FLAME_MANIPULATION, 1));
        assertEquals(List.of("tensura:flame_domination 0"), press(cole, FLAME_MANIPULATION, 0));
        // A temporary copy of the successor does not supersede.
        owned(cole, HERO_HAKI).setRemoveTime(100);
        assertEquals(List.of("tensura:haki 0"), press(cole, HAKI, 0));
        owned(cole, HERO_HAKI).setRemoveTime(-1);
        assertEquals(List.of("tensura:hero_haki 0"), press(cole, HAKI, 0));

        // Listing haki as removed keeps its own press, while flame manipulation is still
        // redirected to flame domination.
        TestHost.edit("tensura_rebalanced/gates.toml", "removed = []", "removed = [\"tensura:haki\"]");
        launcher.reloadConfigs();
        assertEquals(List.of("tensura:haki 0"), press(cole, HAKI, 0));
        assertEquals(List.of("tensura:flame_domination 0"), press(cole, FLAME_MANIPULATION, 0));
        // Restores the empty list and reloads, so later tests see the default gates.
        TestHost.edit("tensura_rebalanced/gates.toml", "removed = [\"tensura:haki\"]", "removed = []");
        launcher.reloadConfigs();
    }
}
