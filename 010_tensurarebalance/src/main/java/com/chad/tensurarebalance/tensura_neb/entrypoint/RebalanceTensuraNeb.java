/*
 * Holds an empty final class that declares no fields, methods or state.
 */
package com.chad.tensurarebalance.tensura_neb.entrypoint;

public final class RebalanceTensuraNeb {
}
