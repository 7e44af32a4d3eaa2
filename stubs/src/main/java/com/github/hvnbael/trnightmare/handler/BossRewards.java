// Stand-in for TR Nightmare's BossRewards: the EP each boss type rewards.
package com.github.hvnbael.trnightmare.handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class BossRewards {
    private static final Map<ResourceLocation, RewardEntry> REWARDS = new HashMap<>();
    private static final Set<ResourceLocation> NO_EP_REWARD_BOSSES = new HashSet<>();

    private BossRewards() {}

    public static RewardEntry get(ResourceLocation type) { return REWARDS.get(type); }

    public static void register(ResourceLocation type, RewardEntry entry, boolean epReward) {
        REWARDS.put(type, entry);
        if (!epReward) NO_EP_REWARD_BOSSES.add(type);
    }

    public record RewardEntry(double baseEp) {
    }
}
