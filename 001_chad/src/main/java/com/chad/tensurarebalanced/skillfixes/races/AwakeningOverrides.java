package com.chad.tensurarebalanced.skillfixes.races;

import com.chad.tensurarebalanced.config.skillfixes.AwakeningOverridesSection;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.TensuraRace;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * The race a Tensura race becomes on awakening (True Demon Lord or True Hero), after the
 * [awakening_overrides] table.
 */
public final class AwakeningOverrides {
    private AwakeningOverrides() {
    }

    /**
     * The race's own awakening form, or the form its override row names; null when the row says
     * "none" (keep the race) or the race has no awakening form. A row whose target race is not
     * installed leaves the race's own form.
     */
    public static ManasRace effectiveAwakening(TensuraRace race, ManasRaceInstance instance, LivingEntity self) {
        ManasRace own = race.getAwakeningEvolution(instance, self);
        if (!AwakeningOverridesSection.enabled()) return own;
        ResourceLocation id = race.getRegistryName();
        for (String row : AwakeningOverridesSection.overrides()) {
            AwakeningOverridesSection.Entry entry = AwakeningOverridesSection.parse(row);
            if (entry == null || !entry.race().equals(id)) continue;
            if (entry.target() == null) return null;
            ManasRace target = RaceAPI.getRaceRegistry().get(entry.target());
            return target != null ? target : own;
        }
        return own;
    }
}
