// Stand-in for Ascension's Talent: the Codex talents a player learned, kept on the player, and their bonuses.
package com.simplygray.tensuraaddon.codex;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class Talent {
    private static final ResourceLocation MIGHT = ResourceLocation.fromNamespaceAndPath("ascension", "talent_might");

    private Talent() {}

    private static CompoundTag stored(ServerPlayer player) {
        CompoundTag talents = player.getPersistentData().getCompound("ascension_talents");
        player.getPersistentData().put("ascension_talents", talents);
        return talents;
    }

    /** Applies the learned might talent as an attack-damage bonus. */
    public static void apply(ServerPlayer player) {
        AttributeInstance attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
        attack.removeModifier(MIGHT);
        int might = level(player, "might");
        if (might > 0) attack.addTransientModifier(new AttributeModifier(MIGHT, might, AttributeModifier.Operation.ADD_VALUE));
    }

    public static int level(ServerPlayer player, String talent) { return stored(player).getInt(talent); }

    public static void tick(ServerPlayer player) { apply(player); }

    public static void onXp(ServerPlayer player, int xp) { stored(player).putInt("xp", stored(player).getInt("xp") + xp); }

    /** Spends a point on the talent. */
    public static void buy(ServerPlayer player, String talent) {
        if (points(player) <= 0) return;
        stored(player).putInt("points", points(player) - 1);
        stored(player).putInt(talent, level(player, talent) + 1);
        apply(player);
    }

    public static void reset(ServerPlayer player) {
        player.getPersistentData().remove("ascension_talents");
        apply(player);
    }

    public static void adminReset(ServerPlayer player) { reset(player); }

    public static void adminMax(ServerPlayer player, String talent, int max) { stored(player).putInt(talent, max); }

    public static void send(ServerPlayer player) {}

    public static int points(ServerPlayer player) { return stored(player).getInt("points"); }

    public static int adminAddPoints(ServerPlayer player, int points) {
        stored(player).putInt("points", points(player) + points);
        return points(player);
    }
}
