// Stand-in for Tensura's EvolutionRequirement: one condition of evolving into a race.
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.tensura.util.EnergyHelper;
import net.minecraft.world.entity.LivingEntity;

public interface EvolutionRequirement {
    boolean isMet(LivingEntity entity);

    record EPRequirement(double ep) implements EvolutionRequirement {
        public boolean isMet(LivingEntity entity) { return EnergyHelper.getMaxEP(entity) >= ep; }
    }
}
