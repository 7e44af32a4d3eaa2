// Stand-in for Tensura's TensuraProjectile: a projectile cast by a skill, draining magicule while it lasts.
package io.github.manasmods.tensura.entity;

import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public abstract class TensuraProjectile extends Projectile {
    private ManasSkillInstance skill;
    private double mpCost;

    protected TensuraProjectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public ManasSkillInstance getSkill() { return skill; }

    public void setSkill(ManasSkillInstance skill) { this.skill = skill; }

    public double getMpCost() { return mpCost; }

    public void setMpCost(double mpCost) { this.mpCost = mpCost; }

    /** Hurts the hit entity with the projectile's skill damage source; false when it took no damage. */
    public boolean hitEntity(Entity target, EntityEvents.ProjectileHitResult result) {
        if (result == EntityEvents.ProjectileHitResult.PASS) return false;
        return target.hurt(damageSources().magic(), 1.0F);
    }
}
