package com.chad.tensurarebalance.combinedinactive.tensura_blensura_rebalanced;

import net.neoforged.fml.common.Mod;

/** Marker entry for the combined distribution variant of the Blensura rebalancer. */
@Mod("tensura_blensura_rebalanced")
public final class InactiveModule {}
