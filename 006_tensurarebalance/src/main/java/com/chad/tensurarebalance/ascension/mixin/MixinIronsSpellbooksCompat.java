/*
 * Rewrites the operation argument of the upstream apply method before its body runs: with
 * ironsMultiAdditive on, ADD_MULTIPLIED_BASE becomes ADD_VALUE and other operations pass through.
 * The config flag is read on each call.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalanced.config.DefenceConfig;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * When {@link DefenceConfig#ironsMultiAdditive} is set, ascension's Iron's
 * Spellbooks race multipliers are applied as
 * {@link AttributeModifier.Operation#ADD_VALUE} instead of
 * {@link AttributeModifier.Operation#ADD_MULTIPLIED_BASE}. The first switch
 * is logged once.
 *
 * @see DefenceConfig#ironsMultiAdditive
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.compat.IronsSpellbooksCompat", remap = false)
public abstract class MixinIronsSpellbooksCompat
{
    @Unique
    private static final org.slf4j.Logger TRB_LOG = org.slf4j.LoggerFactory.getLogger("TensuraRebalanced/Irons");

    /**
     * Static flag set on the first switch, so later switches skip the info log.
     */
    @Unique
    private static boolean TRB_LOGGED = false;

    /**
     * index 2 is the Operation parameter of the static apply(Player, Map, Operation,
     * ResourceLocation); require = 0 lets startup continue when the target is absent, leaving the
     * operation unchanged.
     */
    @ModifyVariable(method = "apply(Lnet/minecraft/world/entity/player/Player;Ljava/util/Map;Lnet/minecraft/world/entity/ai/attributes/AttributeModifier$Operation;Lnet/minecraft/resources/ResourceLocation;)V", at = @At("HEAD"), argsOnly = true, index = 2, remap = false, require = 0)
    private static AttributeModifier.Operation tensuraRebalanced$ironsMultiIsAdditive(
            AttributeModifier.Operation op)
    {
        if (!DefenceConfig.ironsMultiAdditive) return op;
        // Only the multiplied-base operation is swapped; ADD_VALUE and ADD_MULTIPLIED_TOTAL pass
        // through.
        if (op != AttributeModifier.Operation.ADD_MULTIPLIED_BASE) return op;
        if (!TRB_LOGGED) {
            TRB_LOGGED = true;
            TRB_LOG.info("BP4-9/B3: ascension's Iron's race multipliers now apply as "
                    + "ADD_VALUE instead of ADD_MULTIPLIED_BASE, so Apotheosis spell-power "
                    + "affixes cannot compound against them.");
        }
        return AttributeModifier.Operation.ADD_VALUE;
    }

}
