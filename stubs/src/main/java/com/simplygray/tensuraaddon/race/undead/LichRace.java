// Stand-in for Ascension's LichRace: an undead race and its evolution requirements.
package com.simplygray.tensuraaddon.race.undead;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

public class LichRace extends TensuraRace {
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        return new LinkedHashMap<>();
    }
}
