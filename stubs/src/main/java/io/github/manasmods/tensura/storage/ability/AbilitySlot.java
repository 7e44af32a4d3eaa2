// Stand-in for Tensura's AbilitySlot: one skill and mode bound to a slot.
package io.github.manasmods.tensura.storage.ability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class AbilitySlot {
    private final ResourceLocation skill;
    private final int mode;

    public AbilitySlot(ResourceLocation skill, int mode) {
        this.skill = skill;
        this.mode = mode;
    }

    public ResourceLocation getSkill() { return skill; }

    public int getMode() { return mode; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        if (skill != null) tag.putString("skill", skill.toString());
        tag.putInt("mode", mode);
        return tag;
    }

    public static AbilitySlot load(CompoundTag tag) {
        return new AbilitySlot(tag.contains("skill") ? ResourceLocation.tryParse(tag.getString("skill")) : null, tag.getInt("mode"));
    }
}
