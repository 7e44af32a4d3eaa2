// Stand-in for Tensura's BeamProjectile: a lasting beam a skill holds from its caster's eyes.
package io.github.manasmods.tensura.entity.magic.beam;

import com.mojang.datafixers.util.Pair;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.entity.TensuraProjectile;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BeamProjectile extends TensuraProjectile {
    private float damage;
    private float range;

    public BeamProjectile(EntityType<? extends BeamProjectile> type, Level level) { super(type, level); }

    public float getDamage() { return damage; }

    public float getRange() { return range; }

    /** Spawns the beam at the caster's eyes, or keeps the one the skill's tag names (BeamID) alive. */
    public static void spawnLastingBeam(EntityType<? extends BeamProjectile> type, float damage, float speed, int life,
            float range, float size, Vec3 offset, LivingEntity caster, ManasSkillInstance instance, int mpCostTicks,
            Pair<?, ?> hitEffect, Pair<?, ?> trailEffect, int heldTicks) {
        BeamProjectile beam = caster.level().getEntity(instance.getOrCreateTag().getInt("BeamID")) instanceof BeamProjectile old
                && !old.isRemoved() ? old : type.create(caster.level());
        beam.damage = damage;
        beam.range = range;
        beam.setOwner(caster);
        beam.setSkill(instance);
        beam.setPos(caster.getEyePosition().add(offset));
        if (beam.getId() != instance.getOrCreateTag().getInt("BeamID") && caster.level() instanceof ServerLevel level) {
            level.addFreshEntity(beam);
            instance.getOrCreateTag().putInt("BeamID", beam.getId());
        }
    }
}
