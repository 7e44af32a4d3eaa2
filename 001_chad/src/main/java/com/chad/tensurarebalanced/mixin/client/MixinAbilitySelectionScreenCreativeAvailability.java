/*
 * Trims the ability selection screen's list after the screen rebuilds it, but only for a local
 * player in creative mode: each entry whose skill id CreativeSkillAvailability.hidden reports as
 * true is dropped. Because it runs at the tail of updateAllAbilities, it works on the list the
 * screen has just filled and needs no change to how that list is built.
 */
package com.chad.tensurarebalanced.mixin.client;

import com.chad.tensurarebalanced.skillfixes.rulings.CreativeSkillAvailability;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.client.screen.AbilitySelectionScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the hidden abilities out of the client skill list for a creative player.
 */
@Mixin(value = AbilitySelectionScreen.class, remap = false)
public abstract class MixinAbilitySelectionScreenCreativeAvailability {
    @Inject(method = "updateAllAbilities()V", at = @At("TAIL"), remap = false)
    private void tensuraRebalanced$availableCreativeSkills(CallbackInfo ci) {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no player, or a player outside creative, the list stays exactly as the screen built
        // it.
        if (player == null || !player.isCreative()) return;

        AbilitySelectionScreen self = (AbilitySelectionScreen) (Object) this;
        // A removed ability that was selected also clears the selection.
        self.abilities.removeIf(instance -> {
            if (!CreativeSkillAvailability.hidden(instance.getSkillId())) return false;
            if (self.selectedAbility == instance) self.selectedAbility = null;
            return true;
        });
    }
}
