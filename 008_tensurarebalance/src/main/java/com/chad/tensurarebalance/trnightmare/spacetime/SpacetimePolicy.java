package com.chad.tensurarebalance.trnightmare.spacetime;

/**
 * Started by RebalanceTrnightmare. The tree holds no rule of the spacetime policy, so it registers
 * nothing.
 */
public final class SpacetimePolicy {
    private SpacetimePolicy() {
    }

    public static void register() {
    }
}
