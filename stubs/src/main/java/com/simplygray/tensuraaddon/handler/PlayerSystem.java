// Stand-in for Ascension's PlayerSystem: the System class progression, its data kept on the player and its stat bonuses.
package com.simplygray.tensuraaddon.handler;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public final class PlayerSystem {
    private static final ResourceLocation STATS = ResourceLocation.fromNamespaceAndPath("ascension", "system_stats");
    private static final int MAX_LEVEL = 100;
    private static final int MAX_ARMY = 50;

    private PlayerSystem() {}

    /** The player's System data: its role, level, points and the points spent on each stat. */
    public static CompoundTag data(Player player) { return player.getPersistentData().getCompound("ascension_system"); }

    private static CompoundTag stored(Player player) {
        CompoundTag data = data(player);
        player.getPersistentData().put("ascension_system", data);
        return data;
    }

    public static int role(Player player) { return data(player).getInt("role"); }

    public static boolean domainOn(Player player) { return data(player).getBoolean("domain"); }

    /** Applies the spent vitality points as a max-health bonus. */
    public static void applyStats(ServerPlayer player) { mod(player, Attributes.MAX_HEALTH, data(player).getInt("vitality")); }

    private static void mod(ServerPlayer player, Holder<Attribute> attribute, double v) {
        AttributeInstance instance = player.getAttribute(attribute);
        instance.removeModifier(STATS);
        if (v > 0) instance.addTransientModifier(new AttributeModifier(STATS, v, AttributeModifier.Operation.ADD_VALUE));
    }

    public static int cap(Player player) { return MAX_LEVEL; }

    public static int armyMax(Player player) { return MAX_ARMY; }

    public static void tickPlayer(ServerPlayer player) { applyStats(player); }

    public static void addExp(ServerPlayer player, int exp) { stored(player).putInt("exp", data(player).getInt("exp") + exp); }

    /** Spends one point on the stat. */
    public static void spendStat(ServerPlayer player, String stat) {
        if (data(player).getInt("points") <= 0) return;
        stored(player).putInt("points", data(player).getInt("points") - 1);
        stored(player).putInt(stat, data(player).getInt(stat) + 1);
        applyStats(player);
    }

    public static void jobChange(ServerPlayer player, int role) { stored(player).putInt("role", role); }

    public static void armyAction(ServerPlayer player, int action) {}

    public static void arise(ServerPlayer player, LivingEntity dead) {}

    public static void absorb(ServerPlayer player, LivingEntity shadow) {}

    public static void onLearn(ServerPlayer player, ManasSkillInstance skill) {}

    public static void shadowExchange(ServerPlayer player, LivingEntity shadow) {}

    public static void rulersAuthority(ServerPlayer player) {}

    public static void toggleDomain(ServerPlayer player) { stored(player).putBoolean("domain", !domainOn(player)); }

    public static void openMenu(ServerPlayer player) {}

    public static void sync(ServerPlayer player) {}

    public static void window(ServerPlayer player, String text) {}

    public static void adminSetLevel(ServerPlayer player, int level) { stored(player).putInt("level", Math.min(level, cap(player))); }

    public static void adminQuest(ServerPlayer player, String quest) {}

    public static void tickShadow(LivingEntity shadow) {}

    public static int adminAddPoints(ServerPlayer player, int points) {
        stored(player).putInt("points", data(player).getInt("points") + points);
        return data(player).getInt("points");
    }

    /** Takes back every spent stat point, returning how many. */
    public static int adminReform(ServerPlayer player) {
        int spent = data(player).getInt("vitality");
        stored(player).remove("vitality");
        adminAddPoints(player, spent);
        applyStats(player);
        return spent;
    }

    public static int adminClearArmy(ServerPlayer player) { return 0; }

    public static boolean adminPenalty(ServerPlayer player) { return false; }
}
