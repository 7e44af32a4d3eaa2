/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package com.chad.tensurarebalance.iceandfire.entrypoint;

public final class Rebalanced {}
