/*
 * Registers the static event handlers of ArsCombat and AddonFixEvents on the NeoForge game event
 * bus when the mod is constructed.
 */
package com.chad.tensurarebalance.trstarlight.entrypoint;

import com.chad.tensurarebalance.trstarlight.combat.ArsCombat;
import com.chad.tensurarebalance.trstarlight.skillfixes.addons.AddonFixEvents;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Marker for the Trstarlight rebalance entry point.
 */
@Mod("tensura_starlight_rebalanced")
public final class RebalanceTrstarlight {
    public RebalanceTrstarlight() {
        // Registering a Class object subscribes only its static @SubscribeEvent methods.
        NeoForge.EVENT_BUS.register(ArsCombat.class);
        NeoForge.EVENT_BUS.register(AddonFixEvents.class);
    }
}
