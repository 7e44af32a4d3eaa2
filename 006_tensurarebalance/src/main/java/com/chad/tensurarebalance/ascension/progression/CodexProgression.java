/*
 * Holds a server config switch, off by default, and event listeners that keep the suspended
 * progression inert while the switch is off. Shadow-tagged entities lose their targets and cannot
 * deal damage, even through projectiles or owned entities. Logged-in players have the three apply
 * routines rerun. Living entities have the BOND and MONARCH modifiers stripped once a second, with
 * health clamped afterwards. The mixins in this package and every listener here read the same
 * enabled() check. register must be called for any of these listeners to exist.
 */
package com.chad.tensurarebalance.ascension.progression;

import com.simplygray.tensuraaddon.codex.Talent;
import com.simplygray.tensuraaddon.handler.ModifierEffects;
import com.simplygray.tensuraaddon.handler.PlayerSystem;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class CodexProgression {
    public static final ModConfigSpec SPEC;
    private static final ModConfigSpec.BooleanValue ENABLED;
    private static final ResourceLocation BOND =
        ResourceLocation.parse("ascension:talent_bond");
    private static final ResourceLocation MONARCH =
        ResourceLocation.parse("ascension:monarch_shadow");

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        ENABLED = builder.comment("Enable the entire Ascension Ctrl+L hub and its progression: "
                        + "Codex, Fate/Profile, talents, modifiers, subordinate commands, "
                        + "Chronicle, settings and System stats/actions. Keep false until the pack "
                        + "owner retires this suspension. Existing saved data is retained; bonuses "
                        + "and direct action routes are inactive.")
                .define("enabled", false);
        SPEC = builder.build();
    }

    private CodexProgression() {
    }

    public static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, SPEC,
                "tensura_ascension_rebalanced-progression.toml");
        // Uses LOWEST priority and also receives events that are already canceled. It therefore
        // runs after other handlers and nulls any target they chose for a shadow-tagged entity.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true,
                LivingChangeTargetEvent.class, event -> {
            if (!enabled()
                    && event.getEntity().getPersistentData().hasUUID("ascension:shadow")) {
                event.setNewAboutToBeSetTarget(null);
            }
        });
        // Runs at HIGHEST priority and skips events that are already canceled. It checks both the
        // attacking entity and the direct entity, such as an arrow.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false,
                LivingIncomingDamageEvent.class, event -> {
            if (!enabled()
                    && (shadowSource(event.getSource().getEntity())
                            || shadowSource(event.getSource().getDirectEntity()))) {
                event.setCanceled(true);
            }
        });
        // The three calls run only when the switch is off, and only for server-side players.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            if (!enabled() && event.getEntity() instanceof ServerPlayer player) {
                Talent.apply(player);
                ModifierEffects.apply(player);
                PlayerSystem.applyStats(player);
            }
        });
        NeoForge.EVENT_BUS.addListener((EntityTickEvent.Post event) -> {
            if (enabled() || event.getEntity().level().isClientSide()
                    || !(event.getEntity() instanceof LivingEntity living)) {
                return;
            }
            // Checking tickCount modulo 20 spreads the work to once a second. For example, tick 40
            // runs it and tick 41 returns.
            if (living.tickCount % 20 != 0) {
                return;
            }
            // Every living entity loses the BOND modifier. MONARCH is removed only from
            // shadow-tagged entities. An attribute the entity lacks returns null and is skipped.
            for (Holder<Attribute> holder : List.of(Attributes.MAX_HEALTH,
                    Attributes.ATTACK_DAMAGE)) {
                AttributeInstance instance = living.getAttribute(holder);
                if (instance != null) {
                    instance.removeModifier(BOND);
                    if (living.getPersistentData().hasUUID("ascension:shadow")) {
                        instance.removeModifier(MONARCH);
                    }
                }
            }
            if (living.getPersistentData().hasUUID("ascension:shadow")
                    && living instanceof Mob mob) {
                mob.setTarget(null);
                mob.getNavigation().stop();
            }
            // Removing a modifier can lower max health below current health. For example, health
            // 30 with the maximum dropping to 20 is cut to 20.
            if (living.getHealth() > living.getMaxHealth()) {
                living.setHealth(living.getMaxHealth());
            }
        });
    }

    /**
     * Follows owner links for at most 4 hops: projectile to its owner, or ownable entity to its
     * owner. It is true as soon as any entity on the chain carries the shadow tag. The walk ends
     * false at a null owner, at an entity that is neither projectile nor ownable, or after the
     * fourth hop.
     */
    private static boolean shadowSource(Entity source) {
        for (int depth = 0; source != null && depth < 4; depth++) {
            if (source.getPersistentData().hasUUID("ascension:shadow")) {
                return true;
            }
            if (source instanceof Projectile projectile) {
                source = projectile.getOwner();
            } else if (source instanceof OwnableEntity ownable) {
                source = ownable.getOwner();
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Checking isLoaded first means the stored value is read only once the server config has
     * loaded. Before that, the answer is false.
     */
    public static boolean enabled() {
        return SPEC.isLoaded() && ENABLED.get();
    }
}
