// Stand-in for Ascension's SealerSkill: Seal marks the aimed-at creature as sealed.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class SealerSkill extends Skill {
    public SealerSkill() { super(SkillType.UNIQUE); }

    public void pressSeal(ManasSkillInstance instance, ServerPlayer player) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, 10, false);
        if (target != null) target.getPersistentData().putBoolean("ascension:sealed", true);
    }
}
