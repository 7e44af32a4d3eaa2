// Stand-in for Tensura's TensuraRace: a race with learnable intrinsic skills.
package io.github.manasmods.tensura.race;

import java.util.ArrayList;
import java.util.List;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import net.minecraft.world.entity.LivingEntity;

public class TensuraRace extends ManasRace {
    public static final RaceConfig BASE_CONFIG = ConfigRegistry.registerConfig(new RaceConfig());

    private final List<TensuraSkill> intrinsicLearnable = new ArrayList<>();

    private ManasRace awakening;

    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) { return awakening; }

    public void setAwakeningEvolution(ManasRace awakening) { this.awakening = awakening; }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) { return intrinsicLearnable; }
}
