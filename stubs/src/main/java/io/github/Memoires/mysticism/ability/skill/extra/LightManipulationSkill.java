// Stand-in for Mysticism's LightManipulationSkill: an extra skill that holds a light beam.
package io.github.Memoires.mysticism.ability.skill.extra;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.magic.beam.BeamProjectile;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.phys.Vec3;

public class LightManipulationSkill extends Skill {
    public static final LightManipulationConfig CONFIG = ConfigRegistry.registerConfig(new LightManipulationConfig());
    private static final EntityType<BeamProjectile> BEAM =
            EntityType.Builder.<BeamProjectile>of(BeamProjectile::new, MobCategory.MISC).build("light_beam");

    public LightManipulationSkill() { super(SkillType.EXTRA); }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) { return CONFIG.magiculeCost; }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        instance.getOrCreateTag().putInt("BeamID", 0);
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        BeamProjectile.spawnLastingBeam(BEAM, CONFIG.damage, 0.0F, 5, CONFIG.range, 0.5F, Vec3.ZERO, entity, instance,
                20, null, null, heldTicks);
        return true;
    }

    public static class LightManipulationConfig extends ManasConfig {
        public double magiculeCost = 500.0;
        public float damage = 10.0F;
        public float range = 30.0F;
    }
}
