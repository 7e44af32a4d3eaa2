// Stand-in for Tensura's TensuraRace: a race with learnable intrinsic skills.
package io.github.manasmods.tensura.race;

import java.util.ArrayList;
import java.util.List;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class TensuraRace extends ManasRace {
    public static final RaceConfig BASE_CONFIG = ConfigRegistry.registerConfig(new RaceConfig());

    private final List<TensuraSkill> intrinsicLearnable = new ArrayList<>();

    private ManasRace awakening;

    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) { return awakening; }

    public void setAwakeningEvolution(ManasRace awakening) { this.awakening = awakening; }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) { return intrinsicLearnable; }

    public double getMinBaseAura() { return 0; }

    public double getMinBaseMagicule() { return 0; }

    /** Raises the entity's base max aura and magicule to at least this race's minimums. */
    public void triggerEvolutionRewards(ManasRaceInstance instance, LivingEntity entity) {
        raiseTo(entity, TensuraAttributes.MAX_AURA, getMinBaseAura());
        raiseTo(entity, TensuraAttributes.MAX_MAGICULE, getMinBaseMagicule());
    }

    private static void raiseTo(LivingEntity entity, Holder<Attribute> attribute, double minimum) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null && instance.getBaseValue() < minimum) instance.setBaseValue(minimum);
    }
}
