// Stand-in for Ascension's OneWhoSealsSkill: Suppress moves part of a creature's base max aura and magicule into the user's stone.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class OneWhoSealsSkill extends Skill {
    public OneWhoSealsSkill() { super(SkillType.UNIQUE); }

    public void pressSuppress(ManasSkillInstance instance, ServerPlayer player, boolean self) {
        LivingEntity target = self ? player : ObjectSelectionHelper.getTargetingEntity(player, 10, false);
        if (target != null) suppressEntity(player, target, instance.isMastered(player) ? 0.3 : 0.2);
    }

    /** Takes the ratio of the target's base max aura and magicule into the user's stone; false if nothing was taken. */
    public static boolean suppressEntity(ServerPlayer player, LivingEntity target, double ratio) {
        double taken = 0;
        for (AttributeInstance max : new AttributeInstance[] {target.getAttribute(TensuraAttributes.MAX_AURA), target.getAttribute(TensuraAttributes.MAX_MAGICULE)}) {
            if (max == null) continue;
            taken += max.getBaseValue() * ratio;
            max.setBaseValue(max.getBaseValue() * (1 - ratio));
        }
        player.getPersistentData().putDouble("ascension:suppression_stone", player.getPersistentData().getDouble("ascension:suppression_stone") + taken);
        return taken > 0;
    }
}
