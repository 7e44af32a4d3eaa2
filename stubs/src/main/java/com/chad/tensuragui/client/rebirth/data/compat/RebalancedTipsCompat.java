// Stand-in for Tensura GUI's RebalancedTipsCompat: keeps a shown attack speed within the attribute's range.
package com.chad.tensuragui.client.rebirth.data.compat;

import net.minecraft.world.entity.ai.attributes.Attributes;

public final class RebalancedTipsCompat {
    public static double clampAttackSpeed(double attackSpeed) { return Attributes.ATTACK_SPEED.value().sanitizeValue(attackSpeed); }
}
