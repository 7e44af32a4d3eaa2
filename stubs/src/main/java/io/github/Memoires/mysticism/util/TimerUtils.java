// Stand-in for Mysticism's TimerUtils: named server-wide timers, made on first use.
package io.github.Memoires.mysticism.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TimerUtils {
    private static final Map<String, Timer> TIMERS = new ConcurrentHashMap<>();

    private TimerUtils() {}

    public static Timer getOrCreateTimer(String id) { return TIMERS.computeIfAbsent(id, key -> new Timer()); }

    /** A use counter. */
    public static class Timer {
        private int count;

        public synchronized int increment() { return ++count; }

        public synchronized void reset() { count = 0; }
    }
}
