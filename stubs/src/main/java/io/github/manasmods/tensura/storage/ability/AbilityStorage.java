// Stand-in for Tensura's ability storage: the entity's ability presets (skills bound to slots).
package io.github.manasmods.tensura.storage.ability;

import java.util.ArrayList;
import java.util.List;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public class AbilityStorage {
    private final List<List<AbilitySlot>> presets = new ArrayList<>(List.of(new ArrayList<>()));
    private int activePreset;

    public List<AbilitySlot> getPreset(int index) {
        while (presets.size() <= index) presets.add(new ArrayList<>());
        return presets.get(index);
    }

    public int getActivePreset() { return activePreset; }

    public void setActivePreset(int activePreset) { this.activePreset = activePreset; }

    public boolean isAbilityInActivePreset(ManasSkill skill) {
        return skill != null && getPreset(activePreset).stream()
                .anyMatch(slot -> slot != null && skill.getRegistryName() != null && skill.getRegistryName().equals(slot.getSkill()));
    }
}
