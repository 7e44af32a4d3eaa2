// Stand-in for ManasCore's ManasSkillInstance: one entity's copy of a skill, with mastery and per-mode cooldowns.
package io.github.manasmods.manascore.skill.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ManasSkillInstance {
    private final ManasSkill skill;
    private final Map<Integer, Integer> coolDowns = new HashMap<>();

    public ManasSkillInstance(ManasSkill skill) { this.skill = skill; }

    public ManasSkill getSkill() { return skill; }

    public ResourceLocation getSkillId() { return skill.getRegistryName(); }

    public boolean onCoolDown(int mode) { return getCoolDown(mode) > 0; }

    public int getCoolDown(int mode) { return coolDowns.getOrDefault(mode, 0); }

    public void setCoolDown(int coolDown, int mode) { coolDowns.put(mode, coolDown); }
}
