// Stand-in for Tensura's ResistanceConfig: how much damage resistances and nullifications let through.
package io.github.manasmods.tensura.config.ability.skill;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class ResistanceConfig extends ManasConfig {
    public double resistanceDamageMultiplier = 0.5;
    public double nullificationDamageMultiplier = 0.0;
    public double hpDamageBypassResistance = 0.0;
    public double hpDamageBypassNullification = 0.0;
}
