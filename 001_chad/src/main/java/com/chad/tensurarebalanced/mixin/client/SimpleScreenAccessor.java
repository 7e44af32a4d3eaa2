package com.chad.tensurarebalanced.mixin.client;

import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the GUI offsets {@code guiLeft} and {@code guiTop} of {@code SimpleScreen}.
 */
@Mixin(value = SimpleScreen.class, remap = false)
public interface SimpleScreenAccessor {
    /**
     * These are static accessors, so they read static fields. Mixin replaces the bodies, which
     * throw only if it did not apply.
     */
    @Accessor("guiLeft") static int tensuraRebalanced$guiLeft() { throw new AssertionError("mixin did not apply"); }
    @Accessor("guiTop") static int tensuraRebalanced$guiTop() { throw new AssertionError("mixin did not apply"); }
}
