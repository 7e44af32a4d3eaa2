/*
 * On player login, rebuilds the race template for races listed in the "previousRaceBodies" policy.
 * It then rewrites the player's saved max-health and attack-damage modifiers from the old default
 * to the new template amount, and finally clamps current health. The lookup table is built once
 * when the class loads. Errors are logged and never reach the login handler.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import com.chad.tensurarebalanced.mixin.LegacyRaceTemplatesAccess;
import com.chad.tensurarebalanced.modules.RebalancePolicies;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.template.DefaultRace;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reapplies the current race template for existing saves and migrates the saved
 * health and attack modifiers from the previous template defaults.
 */
public final class RaceBalanceTemplates {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/RaceBalance");

    /**
     * Holds the old default ADD_VALUE amounts. NaN marks an attribute that must not be migrated.
     */
    private record Previous(double hp, double attack) {
    }

    /**
     * If a policy entry is not an array with at least two elements, class initialisation fails.
     */
    private static final Map<String, Previous> PATCHED_FORMS = previousForms();

    private static Map<String, Previous> previousForms() {
        var out = new LinkedHashMap<String, Previous>();
        RebalancePolicies.object("previousRaceBodies").entrySet().forEach(entry -> {
            var array = entry.getValue().getAsJsonArray();
            // A null entry means that attribute is left untouched.
            var hp = array.get(0).isJsonNull() ? Double.NaN : array.get(0).getAsDouble();
            var attack = array.get(1).isJsonNull() ? Double.NaN : array.get(1).getAsDouble();
            out.put(entry.getKey(), new Previous(hp, attack));
        });
        // The copy is immutable. Its order does not matter because it is only used for lookups.
        return Map.copyOf(out);
    }

    private RaceBalanceTemplates() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            apply(player);
        }
    }

    /**
     * Races without a policy entry return before anything is touched. The template is
     * re-initialised first so that getAttributeModifiers reflects the current values before
     * migrate reads it.
     */
    public static void apply(ServerPlayer player) {
        try {
            RaceAPI.getRaceFrom(player).getRace().ifPresent(instance -> {
                var race = instance.getRace();
                var key = race.getRegistryName();
                var previous = key == null ? null : PATCHED_FORMS.get(key.toString());
                if (previous == null) {
                    return;
                }
                if (race instanceof LegacyRaceTemplatesAccess access) {
                    access.tensuraRebalanced$initializeTemplates();
                } else if ((Object) race instanceof DefaultRace defaultRace) {
                    defaultRace.applyDefaultAttributeModifiers();
                }
                migrate(player, race, Attributes.MAX_HEALTH, previous.hp());
                migrate(player, race, Attributes.ATTACK_DAMAGE, previous.attack());
                // Migration can lower max health, so the clamp has to come after both migrate
                // calls.
                if (player.getHealth() > player.getMaxHealth()) {
                    player.setHealth(player.getMaxHealth());
                }
            });
        } catch (RuntimeException | LinkageError error) {
            LOG.warn("Could not update saved race body for {}", player.getScoreboardName(), error);
        }
    }

    private static void migrate(
            ServerPlayer player,
            ManasRace race,
            Holder<Attribute> attribute,
            double previousDefault
    ) {
        if (Double.isNaN(previousDefault)) {
            return;
        }
        var template = race.getAttributeModifiers().get(attribute);
        var instance = player.getAttribute(attribute);
        // Only additive template modifiers are migrated, and a player without the attribute is
        // skipped.
        if (template == null || instance == null
                || template.operation() != AttributeModifier.Operation.ADD_VALUE) {
            return;
        }
        var existing = instance.getModifier(template.id());
        // A saved modifier with the same id but a different operation is left alone.
        if (existing != null && existing.operation() != template.operation()) {
            return;
        }
        // With no saved modifier, the template amount is used as is. Otherwise
        // RaceBalanceMigration.amount derives the value from the saved amount, the old default and
        // the new template amount.
        double migrated = existing == null
                ? template.amount()
                : RaceBalanceMigration.amount(existing.amount(), previousDefault, template.amount());
        // Rewriting only on a real change keeps repeated logins from re-adding an identical
        // modifier. Removal comes first because adding a modifier whose id is already present is
        // rejected.
        if (existing == null || Double.compare(migrated, existing.amount()) != 0) {
            instance.removeModifier(template.id());
            instance.addPermanentModifier(new AttributeModifier(template.id(), migrated, template.operation()));
        }
    }
}
