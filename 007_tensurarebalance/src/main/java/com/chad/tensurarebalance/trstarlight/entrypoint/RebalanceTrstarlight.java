package com.chad.tensurarebalance.trstarlight.entrypoint;

/**
 * Marker for the Trstarlight rebalance entry point.
 */
public final class RebalanceTrstarlight {
}
