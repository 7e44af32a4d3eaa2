// Stand-in for Tensura's TensuraDamageHelper: questions about a damage source.
package io.github.manasmods.tensura.damage;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class TensuraDamageHelper {
    private TensuraDamageHelper() {}

    /** Every hit that carries no ability is physical. */
    public static boolean isPhysicalAttack(DamageSource source) {
        return !(source instanceof TensuraDamageSource tensura) || tensura.tensura$getAbilityInstance() == null;
    }

    /** The attack damage the stack's own modifiers add in that slot group. */
    public static double getWeaponBaseDamage(ItemStack stack, EquipmentSlotGroup group) {
        double damage = 0;
        ItemAttributeModifiers modifiers = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            if (entry.attribute().equals(Attributes.ATTACK_DAMAGE) && entry.slot() == group
                    && entry.modifier().operation() == AttributeModifier.Operation.ADD_VALUE) {
                damage += entry.modifier().amount();
            }
        }
        return damage;
    }
}
