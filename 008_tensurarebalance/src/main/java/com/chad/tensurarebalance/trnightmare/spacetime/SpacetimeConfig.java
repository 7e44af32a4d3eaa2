package com.chad.tensurarebalance.trnightmare.spacetime;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The SERVER config RebalanceTrnightmare registers as tensura_nightmares_rebalanced/spacetime.toml.
 * The tree names no setting of it, so the spec holds none.
 */
public final class SpacetimeConfig {
    public static final ModConfigSpec SPEC = new ModConfigSpec.Builder().build();

    private SpacetimeConfig() {
    }
}
