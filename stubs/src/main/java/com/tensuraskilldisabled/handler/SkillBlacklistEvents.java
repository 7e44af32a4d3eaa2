// Stand-in for Tensura Skill Disabled's SkillBlacklistEvents: refuses to unlock a disabled skill.
package com.tensuraskilldisabled.handler;

import com.tensuraskilldisabled.config.SkillBlacklistConfig;
import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import java.util.List;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class SkillBlacklistEvents {
    private SkillBlacklistEvents() {}

    public static EventResult onUnlockSkill(ManasSkillInstance skill, LivingEntity entity, Changeable<MutableComponent> name) {
        return SkillBlacklistConfig.getInstance().isDisabled(skill.getSkillId()) ? EventResult.interruptFalse() : EventResult.pass();
    }

    /** Forgets every disabled skill the player holds. */
    public static void removeDisabledSkills(ServerPlayer player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ResourceLocation id : List.copyOf(SkillBlacklistConfig.getInstance().getDisabledSkills())) {
            storage.forgetSkill(id, null);
        }
    }
}
