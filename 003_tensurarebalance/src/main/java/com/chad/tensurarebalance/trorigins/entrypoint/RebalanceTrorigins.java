/*
 * Declares a final class with no members, so it has no state or behavior.
 */
package com.chad.tensurarebalance.trorigins.entrypoint;

public final class RebalanceTrorigins {
}
