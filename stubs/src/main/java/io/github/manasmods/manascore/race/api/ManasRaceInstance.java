// Stand-in for ManasCore's ManasRaceInstance: one entity's copy of a race, with NBT.
package io.github.manasmods.manascore.race.api;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

public class ManasRaceInstance {
    private final ManasRace race;
    private CompoundTag tag;

    public ManasRaceInstance(ManasRace race) { this.race = race; }

    public ManasRace getRace() { return race; }

    public ResourceLocation getRaceId() { return race.getRegistryName(); }

    public boolean is(TagKey<ManasRace> tagKey) {
        Holder<ManasRace> holder = getRaceId() == null ? null : RaceAPI.getRaceRegistry().getHolder(getRaceId());
        return holder != null && holder.is(tagKey);
    }

    public List<ManasRace> getNextEvolutions(LivingEntity entity) { return race.getNextEvolutions(this, entity); }

    public boolean canActivateAbility(LivingEntity entity) { return race.canActivateAbility(this, entity); }

    public void onActivateAbility(LivingEntity entity) { race.onActivateAbility(this, entity); }

    public CompoundTag getTag() { return tag; }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
}
