// Stand-in for ManasCore's SkillEvents: the skill lifecycle events the skill storage posts.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.network.api.util.Changeable;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

public interface SkillEvents {
    Event<UnlockSkillEvent> UNLOCK_SKILL = EventFactory.createEventResult();
    Event<RemoveSkillEvent> REMOVE_SKILL = EventFactory.createEventResult();
    Event<SkillActivationEvent> ACTIVATE_SKILL = EventFactory.createEventResult();
    Event<SkillReleaseEvent> RELEASE_SKILL = EventFactory.createEventResult();
    Event<SkillToggleEvent> TOGGLE_SKILL = EventFactory.createEventResult();

    @FunctionalInterface
    interface UnlockSkillEvent {
        EventResult unlockSkill(ManasSkillInstance skillInstance, LivingEntity owner, Changeable<MutableComponent> unlockMessage);
    }

    @FunctionalInterface
    interface RemoveSkillEvent {
        EventResult removeSkill(ManasSkillInstance skillInstance, LivingEntity owner, Changeable<MutableComponent> forgetMessage);
    }

    @FunctionalInterface
    interface SkillActivationEvent {
        EventResult activateSkill(Changeable<ManasSkillInstance> skillInstance, LivingEntity owner, int keyNumber, int mode);
    }

    @FunctionalInterface
    interface SkillReleaseEvent {
        EventResult releaseSkill(Changeable<ManasSkillInstance> skillInstance, LivingEntity owner, int keyNumber, int mode,
                Changeable<Integer> heldTicks);
    }

    @FunctionalInterface
    interface SkillToggleEvent {
        EventResult toggleSkill(Changeable<ManasSkillInstance> skillInstance, LivingEntity owner);
    }
}
