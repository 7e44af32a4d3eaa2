// Stand-in for Tensura's BreathEntity: a breath cloud a skill blows from its caster.
package io.github.manasmods.tensura.entity.magic.breath;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.entity.TensuraProjectile;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class BreathEntity extends TensuraProjectile {
    private float damage;

    public BreathEntity(EntityType<? extends BreathEntity> type, Level level) { super(type, level); }

    public float getDamage() { return damage; }

    /** Blows a breath from the caster and records its id in the skill's tag (BreathEntity). */
    public static BreathEntity spawnBreathEntity(EntityType<? extends BreathEntity> type, LivingEntity caster,
            ManasSkillInstance instance, float damage, TensuraSkill skill, int mpCostTicks) {
        BreathEntity breath = type.create(caster.level());
        breath.damage = damage;
        breath.setOwner(caster);
        breath.setSkill(instance);
        breath.setPos(caster.getEyePosition());
        if (caster.level() instanceof ServerLevel level) level.addFreshEntity(breath);
        instance.getOrCreateTag().putInt("BreathEntity", breath.getId());
        return breath;
    }
}
