/*
 * Constructs the tensura_rebalanced mod by registering its config files and handing each feature
 * its register hook. It also puts static handler classes on the game bus and adds mod-bus
 * listeners for network setup. Two configs need work after loading, so one shared configs handler
 * receives every load and reload event and dispatches by spec to GatesConfig.bake or
 * DefenceConfig.refresh. All wiring happens in the constructor.
 */
package com.chad.tensurarebalanced;

import com.chad.tensurarebalanced.antiskill.AntiSkillEvents;
import com.chad.tensurarebalanced.bossbalance.BossBalance;
import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.config.DefenceConfig;
import com.chad.tensurarebalanced.config.EvolutionMinimumConfig;
import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.config.WorldConfig;
import com.chad.tensurarebalanced.defence.NullificationBypassHandler;
import com.chad.tensurarebalanced.defence.PostAwakeningConversion;
import com.chad.tensurarebalanced.eponkill.EpOnKillNetwork;
import com.chad.tensurarebalanced.manipulation.ManipulationChannels;
import com.chad.tensurarebalanced.progression.PlunderProvenance;
import com.chad.tensurarebalanced.progression.UniqueClaims;
import com.chad.tensurarebalanced.progression.UniqueDiscovery;
import com.chad.tensurarebalanced.progression.UniquePools;
import com.chad.tensurarebalanced.skillfixes.bosses.BossTargetEvents;
import com.chad.tensurarebalanced.skillfixes.races.BirthFlightPolicy;
import com.chad.tensurarebalanced.skillfixes.races.RaceBalanceTemplates;
import com.chad.tensurarebalanced.skillfixes.rulings.CreativeAvailabilityNetwork;
import com.chad.tensurarebalanced.skillfixes.rulings.RetiredSkillsEvents;
import com.chad.tensurarebalanced.skillnumbers.SkillCostCommand;
import com.chad.tensurarebalanced.skillnumbers.net.SkillNumbersNetwork;
import com.chad.tensurarebalanced.supersede.SupersedeEvents;
import com.chad.tensurarebalanced.world.PopulationConfig;
import com.chad.tensurarebalanced.world.PopulationControl;
import com.chad.tensurarebalanced.world.VanillaMonsterWeights;
import com.chad.tensurarebalanced.world.net.BossMarkerNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(TensuraRebalanced.MODID)
public final class RebalanceCore {

    /**
     * NeoForge builds this once and passes the mod's own event bus and container; bus carries
     * lifecycle events such as config loading, while NeoForge.EVENT_BUS carries game events.
     */
    public RebalanceCore(IEventBus bus, ModContainer container) {
        // COMMON files are read on both sides; the slash in the path places the file in a
        // tensura_rebalanced subfolder of the config directory.
        container.registerConfig(ModConfig.Type.COMMON, PopulationConfig.SPEC, "tensura_rebalanced/population.toml");
        PopulationControl.register();

        BossBalance.register();
        ManipulationChannels.register(container);
        PlunderProvenance.register();
        BirthFlightPolicy.register();
        // The mod bus takes method references as listeners and infers the event type from each
        // method's single parameter.
        bus.addListener(UniquePools::addPolicyPack);

        // A SERVER config belongs to a world and loads when a server starts, not at game start;
        // this file sits at the top level under a hyphenated name rather than in the subfolder.
        container.registerConfig(ModConfig.Type.SERVER, EvolutionMinimumConfig.SPEC,
                "tensura_rebalanced-evolution.toml");
        EvolutionMinimumConfig.register(bus);
        container.registerConfig(ModConfig.Type.COMMON, DefenceConfig.SPEC,
                "tensura_rebalanced/defence.toml");
        WorldConfig.register(container);
        container.registerConfig(ModConfig.Type.COMMON, SkillNumbersConfig.SPEC,
                "tensura_rebalanced/skillnumbers.toml");
        UniqueClaims.register();
        UniqueDiscovery.register();
        SupersedeEvents.register();
        AntiSkillEvents.register();
        NullificationBypassHandler.register();
        PostAwakeningConversion.register();
        VanillaMonsterWeights.register(bus);
        // Classes whose static @SubscribeEvent methods listen on the game bus.
        NeoForge.EVENT_BUS.register(BossTargetEvents.class);
        NeoForge.EVENT_BUS.register(RetiredSkillsEvents.class);
        NeoForge.EVENT_BUS.register(RaceBalanceTemplates.class);
        NeoForge.EVENT_BUS.register(SkillCostCommand.class);
        NeoForge.EVENT_BUS.register(SkillNumbersNetwork.class);
        NeoForge.EVENT_BUS.register(CreativeAvailabilityNetwork.class);
        // SkillNumbersNetwork and CreativeAvailabilityNetwork also sit on the game bus above, so
        // they take events from both buses.
        bus.addListener(EpOnKillNetwork::register);
        bus.addListener(SkillNumbersNetwork::register);
        bus.addListener(BossMarkerNetwork::register);
        bus.addListener(CreativeAvailabilityNetwork::register);
        container.registerConfig(ModConfig.Type.COMMON, GatesConfig.SPEC,
                "tensura_rebalanced/gates.toml");
        container.registerConfig(ModConfig.Type.COMMON, AntiSkillConfig.SPEC,
                "tensura_rebalanced/antiskill.toml");
        container.registerConfig(ModConfig.Type.COMMON, ProgressionConfig.SPEC,
                "tensura_rebalanced/progression.toml");
        container.registerConfig(ModConfig.Type.COMMON, SkillFixesConfig.SPEC,
                "tensura_rebalanced/skillfixes.toml");
        // One handler serves the first load and each later reload, so values are rebuilt whenever
        // a file changes on disk.
        bus.addListener(ModConfigEvent.Loading.class, RebalanceCore::configs);
        bus.addListener(ModConfigEvent.Reloading.class, RebalanceCore::configs);
    }

    /**
     * Specs are compared by reference, so only the exact GatesConfig.SPEC and DefenceConfig.SPEC
     * instances registered above match; events for any other config pass through with no effect.
     */
    private static void configs(final ModConfigEvent event) {
        if (event.getConfig().getSpec() == GatesConfig.SPEC) {
            GatesConfig.bake(event);
        }
        if (event.getConfig().getSpec() == DefenceConfig.SPEC) {
            DefenceConfig.refresh();
        }
    }
}
