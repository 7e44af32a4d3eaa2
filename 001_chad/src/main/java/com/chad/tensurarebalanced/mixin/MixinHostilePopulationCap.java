/*
 * Changes the per-chunk instance limit MobCategory reports: the MONSTER category's vanilla value
 * goes through PopulationControl.cap, and every other category returns its vanilla limit
 * unchanged.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.world.PopulationControl;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.world.entity.MobCategory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(MobCategory.class)
public abstract class MixinHostilePopulationCap {
    @ModifyReturnValue(method = "getMaxInstancesPerChunk", at = @At("RETURN"))
    private int tensuraRebalanced$cap(int vanilla) {
        return (Object) this == MobCategory.MONSTER ? PopulationControl.cap(vanilla) : vanilla;
    }
}
