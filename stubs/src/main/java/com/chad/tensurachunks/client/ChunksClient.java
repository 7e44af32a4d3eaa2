// Stand-in for Tensura Chunks' ChunksClient: the map mod's client API; it shows the boss markers it is handed.
package com.chad.tensurachunks.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public final class ChunksClient {
    private static JsonArray bossMarkers = new JsonArray();

    private ChunksClient() {}

    /** Replaces the boss waypoints with the JSON array given. */
    public static void setBossMarkers(String json) { bossMarkers = JsonParser.parseString(json).getAsJsonArray(); }

    public static void clearBossMarkers() { bossMarkers = new JsonArray(); }

    /** The boss waypoints the map shows now. */
    public static JsonArray bossMarkers() { return bossMarkers; }
}
