/*
 * Adjusts four PlayerSystem methods. The level and army results become the smaller of the addon's
 * value and a config value chosen by role. The stat modifier's input is clamped before the method
 * body uses it, and spending a point is cancelled once the stat's bonus has reached the config
 * cap.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalanced.config.skillfixes.NewContentBalanceSection;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.simplygray.tensuraaddon.AddonSkillConfig;
import com.simplygray.tensuraaddon.handler.PlayerSystem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Caps the PlayerSystem level, army size and stat bonus at the configured values.
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.handler.PlayerSystem", remap = false)
public abstract class MixinSystemProgressionCaps {

    // role 3 gets the monarch caps
    @ModifyReturnValue(
            method = "cap",
            at = @At("RETURN"),
            remap = false)
    private static int tensuraRebalanced$level(int original, Player player) {
        // Math.min means config can only lower the cap, never raise it. For example, an addon cap
        // of 100 with a config of 80 gives 80, but with a config of 120 the addon's 100 stands.
        int own = PlayerSystem.role(player) == 3
                ? NewContentBalanceSection.monarchLevelCap()
                : NewContentBalanceSection.systemLevelCap();
        return Math.min(original, own);
    }

    @ModifyReturnValue(
            method = "armyMax",
            at = @At("RETURN"),
            remap = false)
    private static int tensuraRebalanced$army(int original, Player player) {
        // Every role other than 3 gets the necromancer army size; the result again can only shrink
        // the addon's value.
        int own = PlayerSystem.role(player) == 3
                ? NewContentBalanceSection.monarchArmySize()
                : NewContentBalanceSection.necromancerArmySize();
        return Math.min(original, own);
    }

    @ModifyVariable(
            method = "mod",
            at = @At("HEAD"),
            argsOnly = true,
            remap = false)
    private static double tensuraRebalanced$stat(double v) {
        // argsOnly at HEAD rewrites the method's double parameter before the body reads it. A
        // value below the cap passes through unchanged.
        return Math.min(v, NewContentBalanceSection.systemStatBonusCap());
    }

    // no more points can be spent on a stat once its bonus reaches the cap
    @Inject(
            method = "spendStat",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private static void tensuraRebalanced$stopAtCap(ServerPlayer player, String stat, CallbackInfo ci) {
        // The bonus already spent is the stored point count times the configured percent per
        // point. For example, 12 points at 2.5 gives 30, which cancels the spend under a cap of
        // 30. At 11 points (27.5) one more point is still allowed.
        double spent = PlayerSystem.data(player).getInt(stat) * (Double) AddonSkillConfig.SYSTEM_STAT_PERCENT.get();
        if (spent >= NewContentBalanceSection.systemStatBonusCap()) {
            ci.cancel();
        }
    }
}
