/*
 * Declares an empty final class that holds no state and has no behavior.
 */
package com.chad.tensurarebalance.mysticism.entrypoint;

public final class RebalanceMysticism {}
