// Stand-in for Mysticism's IceManipulationSkill: an extra skill that breathes ice while held.
package io.github.Memoires.mysticism.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;

public class IceManipulationSkill extends Skill {
    private static final EntityType<BreathEntity> BREATH =
            EntityType.Builder.<BreathEntity>of(BreathEntity::new, MobCategory.MISC).build("ice_breath");

    public IceManipulationSkill() { super(SkillType.EXTRA); }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) { return 300.0; }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        BreathEntity.spawnBreathEntity(BREATH, entity, instance, 15.0F, this, 20);
        return true;
    }
}
