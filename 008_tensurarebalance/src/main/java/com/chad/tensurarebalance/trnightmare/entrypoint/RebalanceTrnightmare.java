/*
 * Sets the mod up at load time. It registers the server spacetime config, the spacetime policy and
 * the boss sighting listeners, plus the boss marker listeners on clients. During common setup,
 * deferred through enqueueWork, it migrates Nightmare Utils' spawn profile file when that mod is
 * present. If the file was changed, it then reloads that mod's profile config by reflection.
 */
package com.chad.tensurarebalance.trnightmare.entrypoint;

import com.chad.tensurarebalance.trnightmare.client.bossmarker.BossMarkerClientEvents;
import com.chad.tensurarebalance.trnightmare.config.SpawnProfileDefaults;
import com.chad.tensurarebalance.trnightmare.spacetime.SpacetimeConfig;
import com.chad.tensurarebalance.trnightmare.spacetime.SpacetimePolicy;
import com.chad.tensurarebalance.trnightmare.world.BossSightingHandler;

import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.LoggerFactory;

@Mod("tensura_nightmares_rebalanced")
public final class RebalanceTrnightmare {
    public RebalanceTrnightmare(IEventBus modBus, ModContainer modContainer) {
        // The config is of the SERVER type, so it is read per world from this relative file name.
        modContainer.registerConfig(
            ModConfig.Type.SERVER,
            SpacetimeConfig.SPEC,
            "tensura_nightmares_rebalanced/spacetime.toml");
        SpacetimePolicy.register();
        NeoForge.EVENT_BUS.register(BossSightingHandler.class);
        // Minecraft and the client tick events exist only on the physical client, so the marker
        // listeners are skipped on dedicated servers.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForge.EVENT_BUS.register(BossMarkerClientEvents.class);
        }

        modBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            // Without Nightmare Utils there is no profile file to migrate.
            if (!ModList.get().isLoaded("nightmareutils")) {
                return;
            }
            try {
                Path configDirectory = FMLPaths.CONFIGDIR.get();
                boolean disabledStockRandomWildcard = SpawnProfileDefaults.migrate(configDirectory);
                // Only reload Nightmare Utils' profile config when the migration actually rewrote it.
                if (disabledStockRandomWildcard) {
                    // Reflection avoids a compile-time link to Nightmare Utils, and invoke(null)
                    // calls the static loadOrCreate.
                    Class<?> configClass = Class.forName("dev.shadowako.nightmareutils.config.SpawnProfileConfig");
                    configClass.getMethod("loadOrCreate").invoke(null);
                    LoggerFactory.getLogger("TensuraNightmaresRebalanced")
                        .info("Disabled Nightmare Utils' stock random-spell wildcard; custom entity profiles preserved");
                }
            } catch (Exception exception) {
                // Failures are rethrown unchecked, so setup fails loudly instead of going on.
                throw new IllegalStateException("Could not migrate Nightmare Utils' stock spawn profile", exception);
            }
        }));
    }
}
