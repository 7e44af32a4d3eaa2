/*
 * Empty final class with no fields, methods or constructors declared.
 */
package com.chad.tensurarebalance.mortal_cultivation.entrypoint;

public final class RebalanceMortalCultivation {
}
