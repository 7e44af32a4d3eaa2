/*
 * Supplies default minimum rows from the evolutionMinimums entry of RebalancePolicies.
 */
package com.chad.tensurarebalanced.config;

import com.chad.tensurarebalanced.modules.RebalancePolicies;

import java.util.List;

final class EvolutionMinimumDefaults {
    static final List<String> ROWS = RebalancePolicies.strings("evolutionMinimums");
}
