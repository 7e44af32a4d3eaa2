// Stand-in for Tensura's TensuraSkillEvents: Tensura's own skill events.
package io.github.manasmods.tensura.event;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public interface TensuraSkillEvents {
    Event<SkillLearning> SKILL_LEARNING = EventFactory.createEventResult();
    Event<SkillPlunder> SKILL_PLUNDER = EventFactory.createEventResult();
    Event<SkillGrief> SKILL_GRIEF_PRE = EventFactory.createEventResult();
    Event<SkillGrief> SKILL_GRIEF_POS = EventFactory.createEventResult();

    @FunctionalInterface
    interface SkillLearning {
        EventResult learn(ManasSkillInstance instance, LivingEntity entity, int level, double amount, Changeable<Double> learnPoints);
    }

    @FunctionalInterface
    interface SkillPlunder {
        EventResult plunder(LivingEntity target, LivingEntity attacker, boolean steal, Changeable<ManasSkill> skill);
    }

    @FunctionalInterface
    interface SkillGrief {
        EventResult grief(ManasSkillInstance instance, Level level, LivingEntity owner, int x, int y, int z);
    }
}
