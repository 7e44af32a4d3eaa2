// Stand-in for Ascension's IronsSpellbooksCompat: puts a race's Iron's Spellbooks bonuses on the player.
package com.simplygray.tensuraaddon.compat;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public final class IronsSpellbooksCompat {
    private IronsSpellbooksCompat() {}

    public static void apply(Player player, Map<Holder<Attribute>, Double> bonuses, AttributeModifier.Operation operation, ResourceLocation id) {
        bonuses.forEach((attribute, amount) -> {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance == null) return;
            instance.removeModifier(id);
            instance.addPermanentModifier(new AttributeModifier(id, amount, operation));
        });
    }
}
