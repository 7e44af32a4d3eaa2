// Stand-in for Tensura's unique-skill storage: which player owns each unique skill in a world.
package io.github.manasmods.tensura.storage.unique;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class UniqueStorage {
    private final Map<ResourceLocation, UUID> skills = new LinkedHashMap<>();

    public boolean hasSkill(ResourceLocation skill) { return skills.containsKey(skill); }

    public UUID getOwner(ResourceLocation skill) { return skills.get(skill); }

    public void addSkill(ResourceLocation skill, UUID owner) { skills.put(skill, owner); }

    public void removeSkill(ResourceLocation skill) { skills.remove(skill); }

    public Map<ResourceLocation, UUID> getSkillMap() { return skills; }
}
