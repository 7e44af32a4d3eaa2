// Stand-in for Mysticism's MysticismStorages: each player's soul energy.
package io.github.Memoires.mysticism.storage;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import io.github.Memoires.mysticism.storage.soulEnergy.ISoulEnergy;
import net.minecraft.world.entity.player.Player;

public final class MysticismStorages {
    private static final Map<Player, ISoulEnergy> SOUL_ENERGY = Collections.synchronizedMap(new WeakHashMap<>());

    private MysticismStorages() {}

    public static ISoulEnergy getSoulEnergyFrom(Player player) { return SOUL_ENERGY.computeIfAbsent(player, p -> new SoulEnergy()); }

    private static final class SoulEnergy implements ISoulEnergy {
        private double soulEnergy;

        public double getSoulEnergy() { return soulEnergy; }

        public void setSoulEnergy(double soulEnergy) { this.soulEnergy = soulEnergy; }
    }
}
