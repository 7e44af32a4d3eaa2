/*
 * Lets RetiredSkills veto SkillStorage.updateSkill before it runs, cancelling the update whenever
 * blocksUpdateGrant reports that this skill must not be granted to this storage.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.rulings.RetiredSkills;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SkillStorage.class, remap = false)
public abstract class MixinSkillStorageRetiredGate {

    @Inject(method = "updateSkill(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Z)V",
            at = @At("HEAD"),
            cancellable = true, remap = false)
    private void tensuraRebalanced$retiredUpdateGate(ManasSkillInstance skill,
                                                     boolean showNotification, CallbackInfo info) {
        // Any runtime exception or linkage error from the check is swallowed, so the update then
        // proceeds as if the gate had not objected; a failing gate can never stop skill updates.
        try {
            if (RetiredSkills.blocksUpdateGrant(((SkillStorage) (Object) this), skill))
                info.cancel();
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
