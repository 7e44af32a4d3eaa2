/*
 * Declares an empty mod class under the given mod id.
 */
package com.chad.tensurarebalance.combinedinactive.tensura_ascension_rebalanced;

import net.neoforged.fml.common.Mod;

@Mod("tensura_ascension_rebalanced")
public final class InactiveModule {
}
