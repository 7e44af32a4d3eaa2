// Stand-in for Ascension's Subordinates: the Codex subordinates a player commands.
package com.simplygray.tensuraaddon.codex;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class Subordinates {
    private Subordinates() {}

    public static void command(ServerPlayer player, LivingEntity subordinate, int order) {}

    public static void rally(ServerPlayer player) {}

    public static void onLevelTick(LevelTickEvent.Post event) {}

    public static void onDeath(LivingDeathEvent event) {}

    public static void send(ServerPlayer player) {}
}
