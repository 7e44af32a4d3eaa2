// Stand-in for Ascension's ModifierEffects: the effects of the Codex modifiers a player switched on.
package com.simplygray.tensuraaddon.handler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class ModifierEffects {
    private static final ResourceLocation FRAIL = ResourceLocation.fromNamespaceAndPath("ascension", "modifier_frail");

    private ModifierEffects() {}

    /** The frail modifier, when switched on, halves max health. */
    public static void apply(ServerPlayer player) {
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
        health.removeModifier(FRAIL);
        if (player.getPersistentData().getCompound("ascension_modifiers").getBoolean("frail")) {
            health.addTransientModifier(new AttributeModifier(FRAIL, -0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    public static void tick(ServerPlayer player) { apply(player); }
}
