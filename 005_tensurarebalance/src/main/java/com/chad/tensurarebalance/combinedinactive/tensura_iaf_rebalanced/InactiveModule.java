/*
 * Registers a NeoForge mod with id tensura_iaf_rebalanced; its constructor does nothing.
 */
package com.chad.tensurarebalance.combinedinactive.tensura_iaf_rebalanced;

import net.neoforged.fml.common.Mod;

@Mod("tensura_iaf_rebalanced")
public final class InactiveModule {
  public InactiveModule() {}
}
