/*
 * Removes a resistance skill from the ability list while its nullification skill is in the same
 * list, has non-negative mastery and is toggled on. A first pass over the filled list collects the
 * registry ids of such nullification skills. A second pass removes each trained resistance whose
 * nullification form, looked up through DefenceQuery, has one of those ids. The config flag, an
 * empty list, a missing player or nullification being disabled for the player's level each end it
 * early and leave the list as built.
 */
package com.chad.tensurarebalanced.mixin.client;

import com.chad.tensurarebalanced.config.DefenceConfig;
import com.chad.tensurarebalanced.defence.DefenceQuery;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.client.screen.AbilitySelectionScreen;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides a resistance skill from the skill list while its nullification form is learned and
 * toggled on. See {@link DefenceConfig#hideResistanceWhenNullificationOn}.
 *
 * Runs at TAIL of {@code updateAllAbilities()}, so it only trims the already filled
 * {@code abilities} list.
 */
@Mixin(value = AbilitySelectionScreen.class, remap = false)
public abstract class MixinAbilitySelectionScreenHideResistance {
    @Inject(method = "updateAllAbilities()V", at = @At("TAIL"), remap = false, require = 0, expect = 0)
    private void tensuraRebalanced$hideDormantResistances(CallbackInfo ci) {
        if (!DefenceConfig.hideResistanceWhenNullificationOn) return;
        AbilitySelectionScreen self = (AbilitySelectionScreen) (Object) this;
        if (self.abilities.isEmpty()) return;

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        if (io.github.manasmods.tensura.ability.skill.resist.ResistSkill.isNullificationDisabled(player.level())) return;

        Set<ResourceLocation> dormantNullificationForms = new HashSet<>();
        for (ManasSkillInstance instance : self.abilities) {
            if (!(instance.getSkill() instanceof ResistSkill resistSkill)) continue;
            if (resistSkill.getResistType() != ResistSkill.ResistType.NULLIFICATION) continue;
            // Written as a negated >= so that a NaN mastery is skipped along with negative values.
            if (!(instance.getMastery() >= 0)) continue;
            if (!instance.isToggled()) continue;
            if (instance.getSkillId() == null) continue;
            dormantNullificationForms.add(instance.getSkillId());
        }
        // With no toggled nullification skill, no resistance can match, so the removal pass is
        // skipped.
        if (dormantNullificationForms.isEmpty()) return;

        self.abilities.removeIf(instance -> {
            if (!hidden(instance, dormantNullificationForms)) return false;
            // Clearing the selection keeps the screen from pointing at an entry that is no longer
            // listed.
            if (self.selectedAbility == instance) self.selectedAbility = null;
            return true;
        });
    }

    private static boolean hidden(ManasSkillInstance instance, Set<ResourceLocation> dormantNullificationForms) {
        if (!(instance.getSkill() instanceof ResistSkill resist)) return false;
        if (resist.getResistType() != ResistSkill.ResistType.RESISTANCE) return false;
        // Untrained resistances are left alone.
        if (instance.getMastery() < 0) return false;
        // A resistance with no nullification form, or whose form has no registry name, is never
        // hidden. For example, a trained resistance whose form's id is in the set is removed. If
        // that form were toggled off, its id would be absent and the resistance would stay.
        ManasSkill nullificationForm = DefenceQuery.nullificationFormOf(resist);
        return nullificationForm != null
                && nullificationForm.getRegistryName() != null
                && dormantNullificationForms.contains(nullificationForm.getRegistryName());
    }
}
