/*
 * Declares an empty mod class that registers this mod id without behavior.
 */
package com.chad.tensurarebalance.combinedinactive.tensura_cultivation_rebalanced;

import net.neoforged.fml.common.Mod;

@Mod("tensura_cultivation_rebalanced")
public final class InactiveModule {
}
