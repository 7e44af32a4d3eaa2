package com.chad.tensurarebalanced.eponkill;

/**
 * The max EP a single kill would add, split between the aura and magicule maxes.
 */
public record KillGain(double aura, double magicule, boolean magiculeFirst) {
    /**
     * No gain, with aura going first.
     */
    public static final KillGain NONE = new KillGain(0, 0, false);

    public KillGain(double aura, double magicule) {
        this(aura, magicule, false);
    }

    /** Splits the amount evenly between the two maxes. */
    public static KillGain even(double amount) {
        // For example, 10 gives 5 aura and 5 magicule.
        return new KillGain(amount / 2d, amount / 2d);
    }

    public double total() {
        return this.aura + this.magicule;
    }

    public KillGain scaled(double factor) {
        // The order flag is kept; only the amounts scale.
        return new KillGain(this.aura * factor, this.magicule * factor, this.magiculeFirst);
    }
}
