/*
 * Changes the ability selection screen in two ways, based on SupersedeRules.isSuperseded for the
 * local player. While the background is drawn, each row's mastery read is intercepted, so a
 * superseded skill reads as -1 and the screen's own background code handles it like any negative
 * mastery. After the screen recomputes its filtered list, the name filter f:superseded replaces
 * that list with the superseded skills from the full ability list.
 */
package com.chad.tensurarebalanced.mixin.client;

import com.chad.tensurarebalanced.supersede.SupersedeRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.client.screen.AbilitySelectionScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbilitySelectionScreen.class, remap = false)
public abstract class MixinAbilitySelectionScreenSuperseded {
    private static final String SUPERSEDED_FILTER = "f:superseded";

    @Shadow protected String nameFilter;

    /**
     * Greys a row whose skill is superseded by reporting its mastery as -1 to the background
     * rendering. Any failure while checking leaves the row as it was.
     */
    @WrapOperation(method = "renderBackground(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;getMastery()D", remap = false),
            require = 0, expect = 0, remap = false)
    private double tensuraRebalanced$greySuperseded(ManasSkillInstance instance, Operation<Double> original) {
        double mastery = original.call(instance);
        // An already negative mastery is passed through unchanged, so only rows that would
        // otherwise render normally are checked.
        if (mastery < 0 || instance == null) return mastery;
        try {
            LocalPlayer player = Minecraft.getInstance().player;
            return player != null && SupersedeRules.isSuperseded(player, instance.getSkillId()) ? -1.0 : mastery;
        } catch (RuntimeException | LinkageError ignored) {
            return mastery;
        }
    }

    /**
     * The name filter {@code f:superseded} shows only the superseded skills, sorted by name.
     */
    @Inject(method = "updateFilteredAbilities()V", at = @At("TAIL"), require = 0, remap = false)
    private void tensuraRebalanced$supersededFilter(CallbackInfo ci) {
        // Matching uses a root-locale lowercase, so F:Superseded also triggers it. Any other
        // filter keeps the screen's own result.
        if (nameFilter == null || !SUPERSEDED_FILTER.equals(nameFilter.toLowerCase(Locale.ROOT))) return;

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;

        AbilitySelectionScreen self = (AbilitySelectionScreen) (Object) this;
        List<ManasSkillInstance> superseded = new ArrayList<>();
        for (ManasSkillInstance instance : self.abilities) {
            if (instance != null && SupersedeRules.isSuperseded(player, instance.getSkillId())) superseded.add(instance);
        }
        // Display names are compared in plain String order, so the sort is case-sensitive and
        // names starting with an uppercase letter come before those starting with a lowercase one.
        superseded.sort(Comparator.comparing(skill -> skill.getDisplayName().getString()));
        self.filtered.clear();
        self.filtered.addAll(superseded);
    }
}
