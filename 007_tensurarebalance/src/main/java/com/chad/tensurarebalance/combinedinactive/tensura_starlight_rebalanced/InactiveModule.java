package com.chad.tensurarebalance.combinedinactive.tensura_starlight_rebalanced;

import net.neoforged.fml.common.Mod;

/**
 * Empty @Mod entry point for the tensura_starlight_rebalanced mod id.
 */
@Mod("tensura_starlight_rebalanced")
public final class InactiveModule {
}
