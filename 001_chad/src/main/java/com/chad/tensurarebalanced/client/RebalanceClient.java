package com.chad.tensurarebalanced.client;

import com.chad.tensurarebalanced.TensuraRebalanced;
import com.chad.tensurarebalanced.client.skillnumbers.NumbersClientCommand;
import com.chad.tensurarebalanced.client.skillnumbers.ObtainClientCommand;
import com.chad.tensurarebalanced.client.skillnumbers.SkillNumbersClientEvents;
import com.chad.tensurarebalanced.client.skillnumbers.SkillNumbersClientSetup;
import com.chad.tensurarebalanced.skillfixes.rulings.RetiredBookTooltip;
import com.chad.tensurarebalanced.skillfixes.rulings.RetiredCreativeTabs;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/** The client-only wiring: FML constructs this beside RebalanceCore on the physical client only. */
@Mod(value = TensuraRebalanced.MODID, dist = Dist.CLIENT)
public final class RebalanceClient {

    public RebalanceClient(IEventBus bus) {
        bus.register(SkillNumbersClientSetup.class);
        // Off the client, RetiredCreativeTabs attaches itself for its probe; here it listens from the start.
        bus.register(RetiredCreativeTabs.class);
        NeoForge.EVENT_BUS.register(SkillNumbersClientEvents.class);
        NeoForge.EVENT_BUS.register(NumbersClientCommand.class);
        NeoForge.EVENT_BUS.register(ObtainClientCommand.class);
        NeoForge.EVENT_BUS.register(RetiredBookTooltip.class);
        NeoForge.EVENT_BUS.register(CreativeAvailabilityClient.class);
    }
}
