package com.chad.tensurarebalance.ascension.entrypoint;

import com.chad.tensurarebalance.ascension.celestial.CelestialConfig;
import com.chad.tensurarebalance.ascension.progression.CodexProgression;
import com.chad.tensurarebalanced.irons.IronsRaceBonusCleanup;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;

@Mod("tensura_ascension_rebalanced")
public final class RebalanceAscension {
    /**
     * Wires the Irons cleanup, the codex progression setup (with Ascension loaded) and the celestial
     * server config while the mod is constructed.
     */
    public RebalanceAscension(ModContainer container) {
        IronsRaceBonusCleanup.register();
        if (ModList.get().isLoaded("ascension")) CodexProgression.register(container);
        CelestialConfig.register(container);
    }
}
