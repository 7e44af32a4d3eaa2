/*
 * Adjusts another mod's skill-blacklist unlock handler so that retired skills are treated
 * separately. A HEAD hook lets eligible non-player mobs on the server bypass the blacklist for a
 * retired skill by returning pass before the handler's own checks run. A RETURN hook watches the
 * result for server players and, when the handler refused the unlock, reports it to RetiredSkills.
 * Both hooks target the same method through one shared descriptor.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.rulings.RetiredSkills;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tensuraskilldisabled.handler.SkillBlacklistEvents", remap = false)
public abstract class MixinSkillBlacklistRetiredScope {

    /**
     * Full descriptor of the hooked handler, shared by both injections so that they resolve to the
     * same overload.
     */
    @Unique
    private static final String tensuraRebalanced$ON_UNLOCK =
            "onUnlockSkill(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lio/github/manasmods/manascore/network/api/util/Changeable;)"
                    + "Ldev/architectury/event/EventResult;";

    @Inject(method = tensuraRebalanced$ON_UNLOCK, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$retiredScope(ManasSkillInstance skill, LivingEntity entity,
                                                       Changeable<MutableComponent> changeable,
                                                       CallbackInfoReturnable<EventResult> info) {
        // Players, null inputs and the client side are left to the handler's normal rules.
        if (entity == null || entity instanceof Player || skill == null
                || entity.level().isClientSide())
            return;
        // Setting the return value at HEAD cancels the rest of the handler, so a retired skill
        // that the mob may learn is never refused by the blacklist.
        if (RetiredSkills.isRetired(skill.getSkillId()) && RetiredSkills.mobMayLearn(entity))
            info.setReturnValue(EventResult.pass());
    }

    @Inject(method = tensuraRebalanced$ON_UNLOCK, at = @At("RETURN"), remap = false)
    private static void tensuraRebalanced$retiredRefusal(ManasSkillInstance skill, LivingEntity entity,
                                                         Changeable<MutableComponent> changeable,
                                                         CallbackInfoReturnable<EventResult> info) {
        // Only server players get a refusal report; mobs are handled by the HEAD hook above.
        if (!(entity instanceof ServerPlayer player))
            return;
        EventResult result = info.getReturnValue();
        // A null result is skipped; only an explicit false result counts as a refusal.
        if (result != null && result.isFalse())
            RetiredSkills.refused(player, skill);
    }
}
