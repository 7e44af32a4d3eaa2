package com.chad.tensurarebalanced.skillfixes.rulings;

import com.chad.tensurarebalanced.config.skillfixes.Rulings150Section;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Runs {@link RetiredSkills#periodicStrip} on the server player tick, every
 * {@code periodicStripSeconds}, and drops a player's refusal marks on logout.
 */
public final class RetiredSkillsEvents {

    private RetiredSkillsEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(final PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Staggered by entity id: players do not all strip on one tick.
        final int seconds = Rulings150Section.periodicStripSeconds();
        // Zero or a negative value turns the periodic strip off.
        if (seconds <= 0) {
            return;
        }
        // The period is seconds × 20 ticks, and floorMod keeps the result non-negative. With 30
        // seconds, an entity id of 7 strips when tickCount mod 600 is 593.
        if (Math.floorMod(player.tickCount + player.getId(), seconds * 20) != 0) {
            return;
        }
        try {
            RetiredSkills.periodicStrip(player);
        } catch (final RuntimeException | LinkageError e) {
            // A failing strip must not break the player tick.
        }
    }

    @SubscribeEvent
    public static void onLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing the marks on logout keeps the refusal map from holding offline players.
        RetiredSkills.forget(event.getEntity().getUUID());
    }
}
