// Stand-in for Tensura's Alignment: an entity's standing, scaling what it gains from kills.
package io.github.manasmods.tensura.storage;

public enum Alignment {
    NEUTRAL(1.0, 1.0);

    private final double magiculeGainMultiplier;
    private final double auraGainMultiplier;

    Alignment(double magiculeGainMultiplier, double auraGainMultiplier) {
        this.magiculeGainMultiplier = magiculeGainMultiplier;
        this.auraGainMultiplier = auraGainMultiplier;
    }

    public double getMagiculeGainMultiplier() { return magiculeGainMultiplier; }

    public double getAuraGainMultiplier() { return auraGainMultiplier; }
}
