/*
 * Turns boss markers into a JSON array of plain maps and passes it as one string to the map mod's
 * static setBossMarkers. removeAll calls clearBossMarkers the same way. Both Method handles are
 * looked up on first use and cached in static fields. Reflection failures are rethrown as
 * IllegalStateException, which BossMarkerClient catches to switch markers off.
 */
package com.chad.tensurarebalanced.client.bossmarker;

import com.chad.tensurarebalanced.world.net.BossMarker;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Reflection bridge to Tensura Chunks' boss-marker API.
 */
final class NativeChunksWaypoints {
    private static final Gson JSON = new Gson();
    private static Method update;
    private static Method clear;

    private NativeChunksWaypoints() {
    }

    /** Sends at most 128 complete native entries, dropping from the end until the UTF-8 JSON fits. */
    static void sync(Map<UUID, BossMarker> markers) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (BossMarker marker : markers.values()) {
            // Entries past 128 are skipped, in the map's iteration order.
            if (entries.size() >= 128) {
                break;
            }
            String name = BossMarkerClient.waypointName(marker.type());
            if (name.length() > 80) {
                // Truncation counts UTF-16 chars, not bytes; the byte limit is enforced separately
                // below.
                name = name.substring(0, 80);
            }
            entries.add(Map.of(
                    "id", marker.id().toString(),
                    "dimension", marker.dimension().toString(),
                    "x", marker.pos().getX(),
                    "y", marker.pos().getY(),
                    "z", marker.pos().getZ(),
                    "name", name,
                    "color", marker.color() & 0x00FF_FFFF));
        }
        String payload = JSON.toJson(entries);
        // The size is measured in UTF-8 bytes because the name prefix "◆" takes three bytes. Whole
        // entries are removed from the end and the JSON is rebuilt until it fits in 32768 bytes;
        // if none fit, "[]" is sent.
        while (payload.getBytes(StandardCharsets.UTF_8).length > 32768 && !entries.isEmpty()) {
            entries.removeLast();
            payload = JSON.toJson(entries);
        }
        try {
            if (update == null) {
                update = Class.forName("com.chad.tensurachunks.client.ChunksClient")
                        .getMethod("setBossMarkers", String.class);
            }
            update.invoke(null, payload);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot update native boss markers", e);
        }
    }

    /** Removes all native boss markers. */
    static void removeAll() {
        try {
            if (clear == null) {
                clear = Class.forName("com.chad.tensurachunks.client.ChunksClient").getMethod("clearBossMarkers");
            }
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot clear native boss markers", e);
        }
    }
}
