// Stand-in for Mysticism's ISoulEnergy: a player's soul energy.
package io.github.Memoires.mysticism.storage.soulEnergy;

public interface ISoulEnergy {
    double getSoulEnergy();

    void setSoulEnergy(double soulEnergy);
}
