// Stand-in for Tensura's ISubAbilityModeHolder: a skill whose later modes run sub-abilities held in its NBT.
package io.github.manasmods.tensura.ability.subclass;

import java.util.ArrayList;
import java.util.List;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public interface ISubAbilityModeHolder {
    int getSubModeOffset(ManasSkillInstance instance);

    /** The slots listed under "SubSlots" in the instance's tag. */
    static List<AbilitySlot> getSubSlots(ManasSkillInstance instance) {
        List<AbilitySlot> slots = new ArrayList<>();
        if (instance.getTag() == null) return slots;
        for (Tag element : instance.getTag().getList("SubSlots", Tag.TAG_COMPOUND)) slots.add(AbilitySlot.load((CompoundTag) element));
        return slots;
    }
}
