/*
 * Declares an empty mod class under this id, with no behaviour.
 */
package com.chad.tensurarebalance.combinedinactive.tensura_nightmares_rebalanced;

import net.neoforged.fml.common.Mod;

@Mod("tensura_nightmares_rebalanced")
public final class InactiveModule {
}
