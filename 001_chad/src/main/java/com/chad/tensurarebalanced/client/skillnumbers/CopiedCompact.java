/*
 * Maps an absolute mode index on a skill that holds sub-abilities to the copied child skill in
 * that slot. It returns a context rebuilt around the child instance, together with the slot's mode
 * and display names. A selection is returned only when the caller's copied name matches the
 * child's mode or skill name.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.NumbersContext;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.subclass.ISubAbilityModeHolder;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.List;

final class CopiedCompact {
    record Selection(NumbersContext context, int mode, String modeName, String skillName) {
    }

    private CopiedCompact() {
    }

    /**
     * Every failed step returns null: no parent tag, a negative or out-of-range local index, an
     * empty slot, or a child that is not a TensuraSkill.
     */
    static Selection resolve(NumbersContext ctx, int index, String copied) {
        ManasSkillInstance parent = ctx.instance();
        if (parent == null || parent.getTag() == null || !(parent.getSkill() instanceof ISubAbilityModeHolder holder)) return null;
        try {
            // The index counts across all modes, so the holder's offset is subtracted to get the
            // position within its sub-slots.
            int local = index - holder.getSubModeOffset(parent);
            if (local < 0) return null;
            List<AbilitySlot> slots = ISubAbilityModeHolder.getSubSlots(parent);
            if (local >= slots.size()) return null;
            AbilitySlot slot = slots.get(local);
            if (slot == null || slot.getSkill() == null) return null;
            ManasSkillInstance child = parent.getSubInstances().get(slot.getSkill());
            if (child == null || !(child.getSkill() instanceof TensuraSkill skill)) return null;
            String modeName = skill.getModeName(child, slot.getMode()).getString(), skillName = skill.getName().getString();
            if (!matchesModeName(copied, modeName, skillName)) return null;
            return new Selection(new NumbersContext(ctx.viewer(), child.getSkillId(), child), slot.getMode(), modeName, skillName);
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Both sides are normalized before comparing. A copied name that normalizes to blank never
     * matches.
     */
    static boolean matchesModeName(String copied, String modeName, String skillName) {
        String needle = SkillCompactEntry.normalize(copied);
        return !needle.isBlank() && (needle.equals(SkillCompactEntry.normalize(modeName)) || needle.equals(SkillCompactEntry.normalize(skillName)));
    }
}
