/*
 * On each server player login, removes the Unleashed Dead End modifier from max spiritual health,
 * logging each removal. This happens only when the trstarlight mod is loaded and the
 * DeadEndSection config both enables the fix and marks it transient on players. Whether
 * trstarlight is loaded is checked once and cached in a static field.
 */
package com.chad.tensurarebalance.trstarlight.skillfixes.addons;

import com.chad.tensurarebalanced.config.skillfixes.DeadEndSection;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Addon skill fixes for Trstarlight: on login, removes the saved Unleashed Dead End max spiritual health modifier
 * when configured to be transient on players.
 */
public final class AddonFixEvents {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced");

    /** Identifier of Trstarlight's Unleashed Dead End max-spiritual-health modifier. */
    private static final ResourceLocation DEAD_END_MODIFIER =
            ResourceLocation.fromNamespaceAndPath("trstarlight", "unleashed_dead_end");

    private static Boolean moreSkills;
    /**
     * Lazily filled cache of whether trstarlight is loaded; null means not yet checked.
     */
    private static Boolean starlight;

    private AddonFixEvents() {
    }

    private static boolean starlight() {
        Boolean loaded = starlight;
        if (loaded == null) {
            // Stores the result so later logins reuse it instead of querying ModList again.
            loaded = starlight = ModList.get().isLoaded("trstarlight");
        }
        return loaded;
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The cached mod check runs first, so the config is read only when trstarlight is present.
        if (starlight() && DeadEndSection.enabled() && DeadEndSection.transientOnPlayers()) {
            AttributeInstance maxSph = player.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
            // getAttribute can return null when the player lacks the attribute, and hasModifier
            // ensures the log line is written only when a modifier is actually removed.
            if (maxSph != null && maxSph.hasModifier(DEAD_END_MODIFIER)) {
                maxSph.removeModifier(DEAD_END_MODIFIER);
                LOG.info("Unleashed Dead End: removed a saved max spiritual health loss from {}",
                        player.getScoreboardName());
            }
        }
    }
}
