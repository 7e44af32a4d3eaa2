// Stand-in for SmartBrainLib's TargetOrRetaliate behaviour: picks a mob's target through its attack predicate.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetOrRetaliate {
    protected Predicate<LivingEntity> canAttackPredicate = LivingEntity::isAlive;

    /** The mob's attacker, when the attack predicate lets the mob fight back at it; otherwise none. */
    protected LivingEntity getTarget(Mob owner, ServerLevel level, LivingEntity lastHurtBy) {
        return lastHurtBy != null && this.canAttackPredicate.test(lastHurtBy) ? lastHurtBy : null;
    }
}
