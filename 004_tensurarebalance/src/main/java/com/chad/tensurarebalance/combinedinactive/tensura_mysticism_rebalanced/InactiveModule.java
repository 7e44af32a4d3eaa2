package com.chad.tensurarebalance.combinedinactive.tensura_mysticism_rebalanced;

import net.neoforged.fml.common.Mod;

/**
 * Marker holding the mod id of the folded-in standalone module.
 */
@Mod("tensura_mysticism_rebalanced")
public final class InactiveModule {}
