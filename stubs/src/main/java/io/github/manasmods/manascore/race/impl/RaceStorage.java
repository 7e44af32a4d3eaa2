// Stand-in for ManasCore's RaceStorage: the race one entity has.
package io.github.manasmods.manascore.race.impl;

import java.util.Optional;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import net.minecraft.world.entity.LivingEntity;

public class RaceStorage {
    private final LivingEntity owner;
    private ManasRaceInstance race;

    public RaceStorage(LivingEntity owner) { this.owner = owner; }

    public LivingEntity getOwner() { return owner; }

    public Optional<ManasRaceInstance> getRace() { return Optional.ofNullable(race); }

    public void setRace(ManasRace race) { setRace(race == null ? null : race.createDefaultInstance()); }

    public void setRace(ManasRaceInstance instance) { this.race = instance; }
}
