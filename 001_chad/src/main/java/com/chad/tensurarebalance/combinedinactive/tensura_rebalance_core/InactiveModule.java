/*
 * Declares an empty mod class for the tensura_rebalance_core id.
 */
package com.chad.tensurarebalance.combinedinactive.tensura_rebalance_core;

import net.neoforged.fml.common.Mod;

@Mod("tensura_rebalance_core")
public final class InactiveModule {}
