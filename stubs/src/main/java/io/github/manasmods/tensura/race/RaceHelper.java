// Stand-in for Tensura's RaceHelper: changes an entity's race and grants the new race's evolution rewards.
package io.github.manasmods.tensura.race;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import net.minecraft.world.entity.LivingEntity;

public final class RaceHelper {
    private RaceHelper() {}

    public static boolean evolveRace(LivingEntity entity, ManasRace race, boolean evolution, boolean notify) {
        if (race == null) return false;
        ManasRaceInstance instance = race.createDefaultInstance();
        RaceAPI.getRaceFrom(entity).setRace(instance);
        if (race instanceof TensuraRace tensuraRace) tensuraRace.triggerEvolutionRewards(instance, entity);
        return true;
    }
}
