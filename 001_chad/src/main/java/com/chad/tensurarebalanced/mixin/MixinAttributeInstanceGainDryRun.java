package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.eponkill.GainDryRun;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While a GainDryRun is active on this thread, a new base value is recorded into the run and not
 * applied, so the EP-on-kill estimate changes no attribute.
 */
@Mixin(AttributeInstance.class)
public abstract class MixinAttributeInstanceGainDryRun {
    @Inject(method = "setBaseValue(D)V", at = @At("HEAD"), cancellable = true)
    private void tensuraRebalanced$recordDryRun(double baseValue, CallbackInfo info) {
        GainDryRun run = GainDryRun.active();
        if (run != null) {
            run.record((AttributeInstance) (Object) this, baseValue);
            info.cancel();
        }
    }
}
