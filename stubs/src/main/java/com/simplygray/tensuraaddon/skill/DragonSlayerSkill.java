// Stand-in for Ascension's DragonSlayerSkill: each dragon essence eaten adds max health and heals.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DragonSlayerSkill extends Skill {
    private static final ResourceLocation ESSENCE = ResourceLocation.fromNamespaceAndPath("ascension", "dragon_essence");

    public DragonSlayerSkill() { super(SkillType.UNIQUE); }

    public static void syncMaxHealthModifier(ServerPlayer player, ManasSkillInstance skill) {
        double essence = skill.getOrCreateTag().getInt("essence");
        double newModifier = essence * 10;
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
        health.removeModifier(ESSENCE);
        health.addPermanentModifier(new AttributeModifier(ESSENCE, newModifier, AttributeModifier.Operation.ADD_VALUE));
    }

    public static void onEssenceEaten(ServerPlayer player, ManasSkillInstance skill) {
        skill.getOrCreateTag().putInt("essence", skill.getOrCreateTag().getInt("essence") + 1);
        syncMaxHealthModifier(player, skill);
        player.setHealth(player.getMaxHealth());
    }
}
