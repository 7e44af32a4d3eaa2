// Stand-in for Tensura Bugfixes' BloodSovereignHitRules: a Blood Sovereign melee hit heals the attacker.
package com.chad.tensurabugfixes.skillfixes.addons;

import net.minecraft.world.entity.LivingEntity;

public final class BloodSovereignHitRules {
    private BloodSovereignHitRules() {}

    /** Heals the attacker by the healing fraction of the damage dealt. */
    public static void healing(LivingEntity attacker, float damage, double healing) {
        attacker.heal((float) (damage * healing));
    }
}
