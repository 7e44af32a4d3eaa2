// Stand-in for Ascension's Talent: the Codex talents a player learned, kept on the player, and their bonuses.
package com.simplygray.tensuraaddon.codex;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class Talent {
    private static final ResourceLocation MIGHT = ResourceLocation.fromNamespaceAndPath("ascension", "talent_might");

    private Talent() {}

    /** Applies the learned might talent as an attack-damage bonus. */
    public static void apply(ServerPlayer player) {
        AttributeInstance attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
        attack.removeModifier(MIGHT);
        int might = player.getPersistentData().getCompound("ascension_talents").getInt("might");
        if (might > 0) attack.addTransientModifier(new AttributeModifier(MIGHT, might, AttributeModifier.Operation.ADD_VALUE));
    }
}
