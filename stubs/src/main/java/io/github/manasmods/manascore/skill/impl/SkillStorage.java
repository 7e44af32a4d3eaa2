// Stand-in for ManasCore's SkillStorage: the skills one entity has learned, posting the skill events.
package io.github.manasmods.manascore.skill.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SkillStorage {
    public static final String STORAGE_ID = "manascore_skill:skill_storage";

    private final LivingEntity owner;
    private final Map<ResourceLocation, ManasSkillInstance> skills = new LinkedHashMap<>();
    final List<TickingSkill> heldSkills = new ArrayList<>();
    private boolean dirty;

    public SkillStorage(LivingEntity owner) { this.owner = owner; }

    public LivingEntity getOwner() { return owner; }

    public Collection<ManasSkillInstance> getLearnedSkills() { return skills.values(); }

    public Optional<ManasSkillInstance> getSkill(ResourceLocation skillId) { return Optional.ofNullable(skills.get(skillId)); }

    public Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        return skill == null ? Optional.empty() : getSkill(skill.getRegistryName());
    }

    public boolean learnSkill(ManasSkill skill) { return learnSkill(skill.createDefaultInstance(), null); }

    /** Posts UNLOCK_SKILL; an interrupt with false refuses the skill. */
    public boolean learnSkill(ManasSkillInstance instance, MutableComponent skillName) {
        if (instance == null || skills.containsKey(instance.getSkillId())) return false;
        EventResult result = SkillEvents.UNLOCK_SKILL.invoker().unlockSkill(instance, owner, Changeable.of(skillName));
        if (result.isFalse()) return false;
        skills.put(instance.getSkillId(), instance);
        instance.setOwningStorage(this);
        instance.onLearnSkill(owner);
        markDirty();
        return true;
    }

    /** Puts the instance in place of any held copy, without posting events. */
    public void updateSkill(ManasSkillInstance instance, boolean showNotification) {
        skills.put(instance.getSkillId(), instance);
        instance.setOwningStorage(this);
        markDirty();
    }

    /** Posts REMOVE_SKILL; an interrupt with false keeps the skill. */
    public void forgetSkill(ResourceLocation skillId, MutableComponent reason) {
        ManasSkillInstance instance = skills.get(skillId);
        if (instance == null) return;
        if (SkillEvents.REMOVE_SKILL.invoker().removeSkill(instance, owner, Changeable.of(reason)).isFalse()) return;
        skills.remove(skillId);
        heldSkills.removeIf(held -> held.getSkill() == instance.getSkill());
        instance.onForgetSkill(owner);
        markDirty();
    }

    /** A key press: posts ACTIVATE_SKILL, then presses the (possibly swapped) instance and holds it. */
    public void startHoldSkill(ManasSkillInstance instance, int keyNumber, int mode) {
        Changeable<ManasSkillInstance> changeable = Changeable.of(instance);
        if (SkillEvents.ACTIVATE_SKILL.invoker().activateSkill(changeable, owner, keyNumber, mode).isFalse()) return;
        ManasSkillInstance pressed = changeable.get();
        if (pressed == null || pressed.onCoolDown(mode) && !pressed.canIgnoreCoolDown(owner, mode)) return;
        pressed.onPressed(owner, keyNumber, mode);
        heldSkills.add(new TickingSkill(pressed.getSkill(), keyNumber, mode));
        checkAndMarkDirty(pressed);
    }

    /** A key release: posts RELEASE_SKILL, then releases the (possibly swapped) instance. */
    public void handleSkillRelease(ManasSkillInstance instance, int keyNumber, int heldTicks, boolean force) {
        int mode = heldSkills.stream().filter(held -> held.getSkill() == instance.getSkill()).mapToInt(TickingSkill::getMode).findFirst().orElse(0);
        heldSkills.removeIf(held -> held.getSkill() == instance.getSkill());
        Changeable<ManasSkillInstance> changeable = Changeable.of(instance);
        Changeable<Integer> ticks = Changeable.of(heldTicks);
        if (SkillEvents.RELEASE_SKILL.invoker().releaseSkill(changeable, owner, keyNumber, mode, ticks).isFalse()) return;
        ManasSkillInstance released = changeable.get();
        if (released == null) return;
        released.onRelease(owner, ticks.get(), keyNumber, mode);
        checkAndMarkDirty(released);
    }

    /** A toggle key: posts TOGGLE_SKILL, then flips the (possibly swapped) instance. */
    public void handleSkillToggle(ManasSkillInstance instance) {
        Changeable<ManasSkillInstance> changeable = Changeable.of(instance);
        if (SkillEvents.TOGGLE_SKILL.invoker().toggleSkill(changeable, owner).isFalse()) return;
        ManasSkillInstance toggled = changeable.get();
        if (toggled == null || !toggled.canBeToggled(owner)) return;
        toggled.setToggled(!toggled.isToggled());
        if (toggled.isToggled()) toggled.onToggleOn(owner);
        else toggled.onToggleOff(owner);
        checkAndMarkDirty(toggled);
    }

    public void checkAndMarkDirty(ManasSkillInstance instance) {
        if (instance.isDirty()) markDirty();
    }

    public void markDirty() { dirty = true; }

    public boolean isDirty() { return dirty; }

    public void save(CompoundTag data) {
        ListTag list = new ListTag();
        for (ManasSkillInstance instance : skills.values()) list.add(instance.toNBT());
        data.putString("manascore_registry_storage_id", STORAGE_ID);
        data.put("skills", list);
    }

    public void load(CompoundTag data) {
        skills.clear();
        for (Tag element : data.getList("skills", Tag.TAG_COMPOUND)) {
            ManasSkillInstance instance = ManasSkillInstance.fromNBT((CompoundTag) element);
            if (instance != null) skills.put(instance.getSkillId(), instance);
        }
    }
}
