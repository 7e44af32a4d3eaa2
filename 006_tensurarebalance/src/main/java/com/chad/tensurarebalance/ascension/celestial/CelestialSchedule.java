/*
 * Pure arithmetic for the scheduler: maps day time to 24000-tick cycles that start at tick 23000
 * of the previous day, turns a start offset into an absolute tick, and picks a kind with one
 * chance roll followed by a weighted draw.
 */
package com.chad.tensurarebalance.ascension.celestial;

public final class CelestialSchedule {
    private CelestialSchedule() {
    }

    public static long cycle(long time) {
        // Shifting by 1000 makes time 23000 the start of cycle 1, so cycle 1 covers 23000..46999.
        // floorDiv keeps negative times in the right cycle.
        return Math.floorDiv(time + 1000, 24000);
    }

    public static long boundary(long cycle, int offset) {
        // Offset 23000 maps to -1000 so it falls at the cycle's start. For cycle 1, offset 23000
        // gives 23000 and offset 13000 gives 37000.
        return cycle * 24000 + (offset == 23000 ? -1000 : offset);
    }

    public static int choose(double roll, double pick, double chance, double[] weights,
                             int exclude) {
        if (!(roll < chance)) {
            return 0;
        }
        var total = 0.;
        for (var i = 1; i < weights.length; i++) {
            if (i != exclude && weights[i] > 0 && Double.isFinite(weights[i])) {
                total += weights[i];
            }
        }
        if (!(total > 0)) {
            return 0;
        }
        // Weights {0,2,1} and pick 0.9 give remaining 2.7, then 0.7 after kind 1, then -0.3 after
        // kind 2, so kind 2 is returned.
        var remaining = pick * total;
        var last = 0;
        for (var i = 1; i < weights.length; i++) {
            if (i == exclude || weights[i] <= 0 || !Double.isFinite(weights[i])) {
                continue;
            }
            last = i;
            remaining -= weights[i];
            if (remaining < 0) {
                return i;
            }
        }
        // Covers a pick so close to 1 that rounding leaves remaining at or above zero.
        return last;
    }
}
