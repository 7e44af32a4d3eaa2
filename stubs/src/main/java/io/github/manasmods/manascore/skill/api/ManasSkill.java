// Stand-in for ManasCore's ManasSkill: a registered skill type with its per-instance hooks.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ManasSkill {
    public ResourceLocation getRegistryName() { return SkillAPI.getSkillRegistry().getId(this); }

    public ManasSkillInstance createDefaultInstance() { return new ManasSkillInstance(this); }

    public MutableComponent getName() {
        ResourceLocation id = getRegistryName();
        return id == null ? Component.literal(getClass().getSimpleName())
                : Component.translatable(id.getNamespace() + ".skill." + id.getPath().replace('/', '.'));
    }

    public MutableComponent getChatDisplayName(boolean withDescription) {
        MutableComponent name = Component.literal("[").append(getName()).append("]");
        return withDescription ? name.append(" ").append(getSkillDescription()) : name;
    }

    public MutableComponent getSkillDescription() {
        ResourceLocation id = getRegistryName();
        return id == null ? Component.literal("")
                : Component.translatable(id.getNamespace() + ".skill." + id.getPath().replace('/', '.') + ".description");
    }

    public int getModes(ManasSkillInstance instance) { return 1; }

    public int getMaxMastery() { return 100; }

    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) { return false; }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) { return false; }

    public boolean canIgnoreCoolDown(ManasSkillInstance instance, LivingEntity entity, int mode) { return false; }

    public boolean isMastered(ManasSkillInstance instance, LivingEntity entity) {
        return instance.getMastery() >= getMaxMastery();
    }

    public void addMasteryPoint(ManasSkillInstance instance, LivingEntity entity, double points) {
        instance.setMastery(Math.min(getMaxMastery(), instance.getMastery() + points));
    }

    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {}

    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {}

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {}

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {}

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) { return false; }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {}

    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {}

    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {}
}
