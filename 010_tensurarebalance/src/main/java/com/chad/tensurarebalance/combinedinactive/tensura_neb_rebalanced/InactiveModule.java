package com.chad.tensurarebalance.combinedinactive.tensura_neb_rebalanced;

import net.neoforged.fml.common.Mod;

/**
 * Placeholder entrypoint for the currently inactive `tensura_neb_rebalanced`
 * project.
 */
@Mod("tensura_neb_rebalanced")
public final class InactiveModule {
  /**
   * The mod loader instantiates this class; an empty body keeps the mod id registered but inert.
   */
  public InactiveModule() {}
}
