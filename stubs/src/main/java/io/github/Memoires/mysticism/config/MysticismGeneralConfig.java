// Stand-in for Mysticism's MysticismGeneralConfig: its general settings.
package io.github.Memoires.mysticism.config;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class MysticismGeneralConfig extends ManasConfig {
    public final GeneralSection General = new GeneralSection();

    public static class GeneralSection {
        public double seCostMultiplier = 1.0;
    }
}
