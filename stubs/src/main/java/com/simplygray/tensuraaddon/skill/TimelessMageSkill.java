// Stand-in for Ascension's TimelessMageSkill: held Zoltraak hurts the aimed-at creature.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class TimelessMageSkill extends Skill {
    public TimelessMageSkill() { super(SkillType.ULTIMATE); }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int ticks, int mode) {
        if (entity instanceof ServerPlayer player && ticks % 10 == 0) tickZoltraakDamage(player, instance);
        return true;
    }

    public void tickZoltraakDamage(ServerPlayer player, ManasSkillInstance instance) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, 30, false);
        if (target != null) target.hurt(player.damageSources().playerAttack(player), 10);
    }
}
