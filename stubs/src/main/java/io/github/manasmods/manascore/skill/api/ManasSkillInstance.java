// Stand-in for ManasCore's ManasSkillInstance: one entity's copy of a skill, with mastery, cooldowns, toggle and NBT.
package io.github.manasmods.manascore.skill.api;

import java.util.HashMap;
import java.util.Map;

import io.github.manasmods.manascore.skill.impl.SkillStorage;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

public class ManasSkillInstance {
    private final ManasSkill skill;
    private final Map<Integer, Integer> coolDowns = new HashMap<>();
    private double mastery;
    private boolean toggled;
    private int removeTime = -1;
    private boolean dirty;
    private CompoundTag tag;
    private ManasSkillInstance parent;
    private SkillStorage owningStorage;
    private final Map<ResourceLocation, ManasSkillInstance> subInstances = new java.util.LinkedHashMap<>();

    public ManasSkillInstance(ManasSkill skill) { this.skill = skill; }

    public ManasSkill getSkill() { return skill; }

    public boolean hasOwningStorage() { return owningStorage != null; }

    public SkillStorage getOwningStorage() { return owningStorage; }

    public void setOwningStorage(SkillStorage storage) { owningStorage = storage; }

    public ResourceLocation getSkillId() { return skill.getRegistryName(); }

    public boolean is(TagKey<ManasSkill> tagKey) {
        Holder<ManasSkill> holder = getSkillId() == null ? null : SkillAPI.getSkillRegistry().getHolder(getSkillId());
        return holder != null && holder.is(tagKey);
    }

    public MutableComponent getDisplayName() { return skill.getName(); }

    public MutableComponent getChatDisplayName(boolean withDescription) { return skill.getChatDisplayName(withDescription); }

    public int getModes() { return skill.getModes(this); }

    public double getMastery() { return mastery; }

    public void setMastery(double mastery) { this.mastery = mastery; markDirty(); }

    public int getMaxMastery() { return skill.getMaxMastery(); }

    public boolean isMastered(LivingEntity entity) { return skill.isMastered(this, entity); }

    public void addMasteryPoint(LivingEntity entity) { addMasteryPoint(entity, 1); }

    public void addMasteryPoint(LivingEntity entity, double points) { skill.addMasteryPoint(this, entity, points); }

    public boolean onCoolDown(int mode) { return getCoolDown(mode) > 0; }

    public int getCoolDown(int mode) { return coolDowns.getOrDefault(mode, 0); }

    public void setCoolDown(int coolDown, int mode) { coolDowns.put(mode, coolDown); markDirty(); }

    public boolean canIgnoreCoolDown(LivingEntity entity, int mode) { return skill.canIgnoreCoolDown(this, entity, mode); }

    public boolean isToggled() { return toggled; }

    public void setToggled(boolean toggled) { this.toggled = toggled; markDirty(); }

    public boolean canBeToggled(LivingEntity entity) { return skill.canBeToggled(this, entity); }

    public boolean canTick(LivingEntity entity) { return skill.canTick(this, entity); }

    public void onToggleOn(LivingEntity entity) { skill.onToggleOn(this, entity); }

    public void onToggleOff(LivingEntity entity) { skill.onToggleOff(this, entity); }

    public void onTick(LivingEntity entity) { skill.onTick(this, entity); }

    public void onPressed(LivingEntity entity, int keyNumber, int mode) { skill.onPressed(this, entity, keyNumber, mode); }

    public boolean onHeld(LivingEntity entity, int heldTicks, int mode) { return skill.onHeld(this, entity, heldTicks, mode); }

    public void onRelease(LivingEntity entity, int heldTicks, int keyNumber, int mode) {
        skill.onRelease(this, entity, heldTicks, keyNumber, mode);
    }

    public void onLearnSkill(LivingEntity entity) { skill.onLearnSkill(this, entity); }

    public void onForgetSkill(LivingEntity entity) { skill.onForgetSkill(this, entity); }

    /** A temporary skill carries a remove time; it is forgotten when that runs out. */
    public boolean isTemporarySkill() { return removeTime != -1; }

    public int getRemoveTime() { return removeTime; }

    public void setRemoveTime(int removeTime) { this.removeTime = removeTime; markDirty(); }

    public boolean isSubInstance() { return parent != null; }

    public ManasSkillInstance getParent() { return parent; }

    /** Sub-abilities this instance holds, by skill id; adding one makes it a sub-instance of this. */
    public Map<ResourceLocation, ManasSkillInstance> getSubInstances() { return subInstances; }

    public void addSubInstance(ManasSkillInstance sub) {
        sub.parent = this;
        subInstances.put(sub.getSkillId(), sub);
        markDirty();
    }

    public CompoundTag getTag() { return tag; }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void setTag(CompoundTag tag) { this.tag = tag; markDirty(); }

    public void markDirty() { dirty = true; }

    public boolean isDirty() { return dirty; }

    public void resetDirty() { dirty = false; }

    public CompoundTag toNBT() {
        CompoundTag out = new CompoundTag();
        out.putString("skill", String.valueOf(getSkillId()));
        out.putDouble("Mastery", mastery);
        out.putBoolean("Toggled", toggled);
        out.putInt("RemoveTime", removeTime);
        CompoundTag cds = new CompoundTag();
        coolDowns.forEach((mode, cd) -> cds.putInt(String.valueOf(mode), cd));
        out.put("CoolDowns", cds);
        if (tag != null) out.put("tag", tag.copy());
        return out;
    }

    public void deserialize(CompoundTag in) {
        mastery = in.getDouble("Mastery");
        toggled = in.getBoolean("Toggled");
        removeTime = in.contains("RemoveTime") ? in.getInt("RemoveTime") : -1;
        coolDowns.clear();
        CompoundTag cds = in.getCompound("CoolDowns");
        for (String mode : cds.getAllKeys()) coolDowns.put(Integer.parseInt(mode), cds.getInt(mode));
        tag = in.contains("tag") ? in.getCompound("tag").copy() : null;
    }

    public static ManasSkillInstance fromNBT(CompoundTag in) {
        ManasSkill skill = SkillAPI.getSkillRegistry().get(ResourceLocation.parse(in.getString("skill")));
        if (skill == null) return null;
        ManasSkillInstance instance = skill.createDefaultInstance();
        instance.deserialize(in);
        return instance;
    }

    public ManasSkillInstance copy() {
        ManasSkillInstance copy = skill.createDefaultInstance();
        copy.deserialize(toNBT());
        return copy;
    }
}
