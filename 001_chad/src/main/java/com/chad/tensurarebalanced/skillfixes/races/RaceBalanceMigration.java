/*
 * Picks a migrated stat: the replacement when the current value still equals stock or sits below a
 * raised replacement, else the current value.
 */
package com.chad.tensurarebalanced.skillfixes.races;

public final class RaceBalanceMigration {
    private RaceBalanceMigration() {
    }

    public static double amount(double current, double stock, double replacement) {
        if (Math.abs(current - stock) < 1.0E-6D) {
            return replacement;
        }
        // With stock 10 and replacement 15, 10 or 12 become 15 and 20 stays.
        if (replacement > stock && current < replacement) {
            return replacement;
        }
        return current;
    }
}
