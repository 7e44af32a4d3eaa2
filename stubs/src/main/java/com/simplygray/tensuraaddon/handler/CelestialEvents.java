// Stand-in for Ascension's CelestialEvents: the running celestial event, its time windows and its own tick.
package com.simplygray.tensuraaddon.handler;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class CelestialEvents {
    public enum Kind { NONE, BLOOD_MOON, HOLY_DAWN, ECLIPSE, HARVEST_MOON, FROST_MOON, VOID_MOON, AURORA }

    private static Kind current = Kind.NONE;
    private static long endsAt;
    private static long lastDayTime = -1;
    private static boolean forced;
    public static boolean snowEverywhere;

    private CelestialEvents() {}

    /** Day time the kind's window opens: dawn for Holy Dawn, noon for the eclipse, dusk for the rest. */
    public static int startTime(Kind kind) {
        return switch (kind) {
            case HOLY_DAWN -> 23000;
            case ECLIPSE -> 6000;
            default -> 13000;
        };
    }

    public static int length(Kind kind) { return kind == Kind.HOLY_DAWN || kind == Kind.ECLIPSE ? 2000 : 10000; }

    private static boolean inWindow(Kind kind, long time) {
        return Math.floorMod(time - startTime(kind), 24000L) < length(kind);
    }

    /** Starts the kind for length ticks; NONE ends the running event. */
    public static void start(ServerLevel level, Kind kind, int length) {
        current = kind;
        endsAt = level.getGameTime() + length;
        forced = false;
        snowEverywhere = kind == Kind.FROST_MOON;
    }

    private static void pulse(ServerLevel level) {}

    /** The add-on's own tick; the stand-in only ends an event whose time is up. */
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level && current != Kind.NONE && level.getGameTime() >= endsAt) {
            start(level, Kind.NONE, 0);
        }
    }
}
