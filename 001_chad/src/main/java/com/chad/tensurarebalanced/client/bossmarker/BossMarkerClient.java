package com.chad.tensurarebalanced.client.bossmarker;

import com.chad.tensurarebalanced.world.BossNames;
import com.chad.tensurarebalanced.world.net.BossMarker;
import com.chad.tensurarebalanced.world.net.BossMarkersPayload;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Keeps Tensura Chunks' native boss markers synchronized with server packets. */
public final class BossMarkerClient {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced");
    /** Prefix put before every boss waypoint name. */
    public static final String PREFIX = "◆ ";
    private static final String NAME_KEY = "tensura_rebalanced.world.waypoint_name";
    private static final int RETRY_TICKS = 40;

    /**
     * Insertion order follows the server's order, and that order decides which markers survive the
     * 128-entry and byte limits in sync.
     */
    private static final Map<UUID, BossMarker> desired = new LinkedHashMap<>();
    private static boolean mapModPresent;
    private static boolean mapModChecked;
    private static int ticksUntilRetry;

    private BossMarkerClient() {
    }

    /** @param payload the server's full set of boss markers */
    public static void receive(BossMarkersPayload payload) {
        // Each payload replaces the whole set; it is never merged with the previous one.
        desired.clear();
        for (BossMarker marker : payload.markers()) {
            desired.put(marker.id(), marker);
        }
        LOG.debug("Boss markers: server sent {} marker(s)", desired.size());
        // Zero makes the next client tick apply again and then restart the RETRY_TICKS countdown.
        ticksUntilRetry = 0;
        apply();
    }

    /** Reapplies the desired markers every {@link #RETRY_TICKS} ticks. */
    public static void onClientTick() {
        // Because of the pre-decrement, a steady countdown applies once every 40th tick.
        if (--ticksUntilRetry > 0) {
            return;
        }
        ticksUntilRetry = RETRY_TICKS;
        apply();
    }

    /** Forgets the desired markers and removes them from the map. */
    public static void onLeaveServer() {
        desired.clear();
        // The map mod's classes are only touched when it is loaded.
        if (available()) {
            NativeChunksWaypoints.removeAll();
        }
    }

    /**
     * Pushes the desired set to the map mod. Any failure turns markers off for the
     * rest of the session.
     */
    private static void apply() {
        if (!available()) {
            return;
        }
        try {
            NativeChunksWaypoints.sync(desired);
        } catch (Throwable e) {
            LOG.warn("Boss markers: could not update the map; markers are off for this session", e);
            // mapModChecked stays set, so the mod is never rechecked and every later apply()
            // returns early.
            mapModPresent = false;
        }
    }

    /** @return whether the optional map mod was present when first checked */
    private static boolean available() {
        if (!mapModChecked) {
            mapModChecked = true;
            mapModPresent = ModList.get().isLoaded("tensura_chunks");
            LOG.info("Boss markers: Tensura Chunks {}", mapModPresent ? "found; markers enabled" : "not installed; markers disabled");
        }
        return mapModPresent;
    }

    /**
     * Builds the waypoint name shown on the map for a boss type.
     */
    public static String waypointName(ResourceLocation type) {
        Component name = BossNames.name(type, null);
        return PREFIX + Component.translatable(NAME_KEY, name).getString();
    }
}
