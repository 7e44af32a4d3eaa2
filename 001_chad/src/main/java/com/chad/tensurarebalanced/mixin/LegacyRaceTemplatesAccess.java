/*
 * Gives callers a handle to the race class's legacy attribute-modifier setup, and @Pseudo lets the
 * mixin be declared against a class that may not be present.
 */
package com.chad.tensurarebalanced.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokes Tensura's legacy attribute-modifier initializer on {@code Race}.
 */
@Pseudo
@Mixin(targets = "com.github.manasmods.tensura.race.Race", remap = false)
public interface LegacyRaceTemplatesAccess {
    @Invoker(value = "ensureLegacyAttributeModifiers", remap = false)
    void tensuraRebalanced$initializeTemplates();
}
