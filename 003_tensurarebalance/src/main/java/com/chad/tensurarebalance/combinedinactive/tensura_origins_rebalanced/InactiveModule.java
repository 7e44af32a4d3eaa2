/*
 * Registers a NeoForge mod with the id tensura_origins_rebalanced; its constructor does nothing.
 */
package com.chad.tensurarebalance.combinedinactive.tensura_origins_rebalanced;

import net.neoforged.fml.common.Mod;

@Mod("tensura_origins_rebalanced")
public final class InactiveModule {
    public InactiveModule() {
    }
}
