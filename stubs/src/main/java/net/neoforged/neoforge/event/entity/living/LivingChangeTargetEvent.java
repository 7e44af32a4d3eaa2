// Stand-in for NeoForge's LivingChangeTargetEvent: a mob is about to change its target; listeners may swap or cancel it.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
    private final ILivingTargetType targetType;
    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity originalTarget, ILivingTargetType targetType) {
        super(entity);
        // Only the new target is kept; NeoForge's event also keeps the original target.
        this.newTarget = originalTarget;
        this.targetType = targetType;
    }

    public LivingEntity getNewAboutToBeSetTarget() { return newTarget; }

    public void setNewAboutToBeSetTarget(LivingEntity target) { newTarget = target; }

    public ILivingTargetType getTargetType() { return targetType; }

    public interface ILivingTargetType {}

    public enum LivingTargetType implements ILivingTargetType { MOB_TARGET, BEHAVIOR_TARGET }
}
