package com.chad.tensurarebalanced.irons;

import com.chad.tensurarebalanced.config.DefenceConfig;
import com.chad.tensurarebalanced.util.OneShotFlags;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One-time removal of the "ascension" mod's race modifiers from Iron's
 * Spellbooks attributes, run on login when both mods are loaded.
 *
 * <p>The marker is kept per character via {@link OneShotFlags}, so each
 * character is cleaned once.
 */
public final class IronsRaceBonusCleanup {

    private static final Logger LOG =
            LoggerFactory.getLogger("TensuraRebalanced/Irons");

    /** The one-shot marker. */
    public static final String FLAG = "bp4_9_irons_cleanup_v1";

    private static final ResourceLocation MOD_FLAT =
            ResourceLocation.fromNamespaceAndPath("ascension", "is_race_flat");

    private static final ResourceLocation MOD_MULTI =
            ResourceLocation.fromNamespaceAndPath("ascension", "is_race_multi");

    /** Iron's Spellbooks attribute paths to scan. */
    private static final List<String> IRONS_ATTRIBUTES = List.of(
            // spell power + resources
            "spell_power", "max_mana", "mana_regen",
            // school spell power
            "fire_spell_power", "ice_spell_power", "lightning_spell_power",
            "holy_spell_power", "ender_spell_power", "blood_spell_power",
            "evocation_spell_power", "nature_spell_power", "eldritch_spell_power",
            // resistance
            "fire_magic_resist", "ice_magic_resist", "lightning_magic_resist",
            "holy_magic_resist", "ender_magic_resist", "blood_magic_resist",
            "evocation_magic_resist", "nature_magic_resist", "eldritch_magic_resist"
    );

    private IronsRaceBonusCleanup() {}

    /** Registered unconditionally; {@link #runFor} holds every condition. */
    public static void register() {
        // The listener is always registered and runFor checks config and mods on each login, so
        // enabling the cleanup later takes effect at the next login.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class,
                IronsRaceBonusCleanup::onLogin);
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are processed.
        if (event.getEntity() instanceof ServerPlayer player) {
            runFor(player);
        }
    }

    /**
     * Strip the ascension modifiers from this character's Iron's Spellbooks
     * attributes, once. Returns the number of modifiers removed, or -1 when
     * skipped (disabled, a mod missing, or already run for this character).
     */
    public static int runFor(ServerPlayer player) {
        // Checked before the flag is claimed, so a login with the cleanup disabled does not use up
        // the character's one run.
        if (!DefenceConfig.ironsCleanupEnabled) {
            return -1;
        }
        // Mods are also checked before claiming, so logging in without both mods leaves the
        // character eligible for later.
        if (!ModList.get().isLoaded("ascension") || !ModList.get().isLoaded("irons_spellbooks")) {
            return -1;
        }
        // The flag is claimed before scanning. If an attribute is missing at this login, it is not
        // retried later.
        if (!OneShotFlags.claim(player, FLAG)) {
            return -1;
        }
        int removed = 0;
        int missing = 0;
        for (String path : IRONS_ATTRIBUTES) {
            Holder<Attribute> attribute = BuiltInRegistries.ATTRIBUTE
                    .getHolder(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path))
                    .orElse(null);
            // Paths absent from the registry are counted and reported instead of failing the run.
            if (attribute == null) {
                // Attribute not in the registry.
                missing++;
                continue;
            }
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance == null) {
                // The player does not have this attribute.
                continue;
            }
            // Only modifiers with the two ascension ids are removed. Other modifiers on the
            // attribute are left alone.
            if (instance.getModifier(MOD_FLAT) != null) {
                instance.removeModifier(MOD_FLAT);
                removed++;
            }
            if (instance.getModifier(MOD_MULTI) != null) {
                instance.removeModifier(MOD_MULTI);
                removed++;
            }
        }
        LOG.info("BP4-9 Iron's cleanup ran once for {}: removed {} leftover ascension race modifier(s) from {} Iron's attribute(s){}. This character will not be scanned again.",
                player.getName().getString(), removed, IRONS_ATTRIBUTES.size() - missing,
                missing > 0 ? " (" + missing + " not in the attribute registry)" : "");
        // 0 means the run happened and the flag is spent, unlike -1 for a skipped run.
        return removed;
    }
}
