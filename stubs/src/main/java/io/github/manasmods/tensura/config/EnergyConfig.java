// Stand-in for Tensura's EnergyConfig: settings of magicule, aura and EP.
package io.github.manasmods.tensura.config;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class EnergyConfig extends ManasConfig {
    public double maxEPReductionPercentage = 50.0;
}
