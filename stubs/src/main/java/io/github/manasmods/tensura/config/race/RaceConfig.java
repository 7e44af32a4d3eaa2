// Stand-in for Tensura's RaceConfig: settings shared by every race.
package io.github.manasmods.tensura.config.race;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class RaceConfig extends ManasConfig {
    public int massNamingRaid = 1;
    public int massNamingHuman = 100;
}
