/*
 * Tests the skillcost subcommand. A test skill with fixed costs is registered and learned by a
 * player, and the command output is compared before and after the player is made an operator.
 * Without operator rights the command is not recognised. With them it prints a summary line and a
 * cost line, while an unknown id gets one explanatory line.
 */
package com.chad.tensurarebalanced.skillnumbers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** /trb skillcost: an operator sees the base MP and AP cost of a skill they hold. */
class SkillCostCommandTest {
    /**
     * Returns 500 MP and 120 AP whatever the entity, instance or mode, so the printed figures are
     * fixed.
     */
    static final class Fireball extends Skill {
        Fireball() { super(SkillType.EXTRA); }

        @Override
        public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) { return 500; }

        @Override
        public double getAuraCost(LivingEntity entity, ManasSkillInstance instance, int mode) { return 120; }
    }

    @Test
    void printsCostsToOperatorsOnly() {
        ResourceLocation id = ResourceLocation.parse("zz_test:fireball");
        SkillAPI.getSkillRegistry().register(id, Fireball::new);
        StandInLauncher launcher = TestHost.start("skillcost");
        ServerPlayer mage = launcher.login("Mage");
        SkillAPI.getSkillsFrom(mage).learnSkill(SkillAPI.getSkillRegistry().get(id));

        // Before op the skillcost branch is not available to the player, so the first output line
        // is the vanilla parse error.
        assertEquals("Unknown or incomplete command, see below for error",
                launcher.runCommand(mage, "/trb skillcost zz_test:fireball").getFirst());
        launcher.op(mage);
        // The summary line shows only the MP figure, and the detail line shows both base costs
        // before any discount.
        assertEquals(List.of("skillcost zz_test:fireball summary: 500 MP", "skillcost zz_test:fireball line: Base cost: "
                + "500 MP + 120 AP (before Concentrator, Spiritualist, Raphael, Starlight or Ciel discount it)."),
                launcher.runCommand(mage, "/trb skillcost zz_test:fireball"));
        // An id with no registered skill gets the same not-learned reply as a skill the player
        // lacks.
        assertEquals(List.of("skillcost: Mage has not learned zz_test:nothing (or it is not a Tensura skill)."),
                launcher.runCommand(mage, "/trb skillcost zz_test:nothing"));
    }
}
