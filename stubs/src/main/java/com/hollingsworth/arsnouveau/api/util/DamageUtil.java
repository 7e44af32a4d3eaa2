// Stand-in for Ars Nouveau's DamageUtil: holds the damage source its spells deal damage with.
package com.hollingsworth.arsnouveau.api.util;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

public final class DamageUtil {
    private DamageUtil() {}

    public static class SpellDamageSource extends DamageSource {
        public SpellDamageSource(Holder<DamageType> type, Entity direct, Entity causing) { super(type, direct, causing); }
    }
}
