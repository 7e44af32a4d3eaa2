// Stand-in for EliteTensura's ETMiscConfig: its miscellaneous settings.
package com.johnadmin.elitetensura.configs;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class ETMiscConfig extends ManasConfig {
    public final PvpSection PVP = new PvpSection();

    public static class PvpSection {
        public boolean blockEpTransfer = false;
    }
}
