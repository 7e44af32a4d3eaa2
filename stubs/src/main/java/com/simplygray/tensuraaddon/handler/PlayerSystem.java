// Stand-in for Ascension's PlayerSystem: the System class progression, its data kept on the player and its stat bonuses.
package com.simplygray.tensuraaddon.handler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public final class PlayerSystem {
    private static final ResourceLocation STATS = ResourceLocation.fromNamespaceAndPath("ascension", "system_stats");

    private PlayerSystem() {}

    /** The player's System data: its role and the points spent on each stat. */
    public static CompoundTag data(Player player) { return player.getPersistentData().getCompound("ascension_system"); }

    public static int role(Player player) { return data(player).getInt("role"); }

    /** Applies the spent vitality points as a max-health bonus. */
    public static void applyStats(ServerPlayer player) {
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
        health.removeModifier(STATS);
        int vitality = data(player).getInt("vitality");
        if (vitality > 0) health.addTransientModifier(new AttributeModifier(STATS, vitality, AttributeModifier.Operation.ADD_VALUE));
    }
}
