package com.chad.tensurarebalanced.mixin.client;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Setter for CreativeModeTabs' cached display parameters, so the cached item display can be reset.
 */
@Mixin(value = CreativeModeTabs.class, remap = false)
public interface CreativeModeTabsAccess {
    @Accessor(value = "CACHED_PARAMETERS", remap = false)
    static void tensuraRebalanced$invalidate(CreativeModeTab.ItemDisplayParameters parameters) {
        // Mixin replaces this body with a write to the static field, so reaching it means the
        // accessor did not apply.
        throw new AssertionError();
    }
}
