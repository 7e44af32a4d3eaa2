package com.chad.tensurarebalanced.eponkill.compat;

import com.johnadmin.elitetensura.configs.ETMiscConfig;

import io.github.manasmods.manascore.config.ConfigRegistry;

/**
 * Reads EliteTensura's PvP setting that blocks EP transfer between players.
 */
public final class EliteTensuraPvp {
    private EliteTensuraPvp() {
    }

    public static boolean blocksEpTransfer() {
        // The config is looked up on every call, with nothing cached here.
        return ((ETMiscConfig) (Object) ConfigRegistry.getConfig(ETMiscConfig.class)).PVP.blockEpTransfer;
    }
}
