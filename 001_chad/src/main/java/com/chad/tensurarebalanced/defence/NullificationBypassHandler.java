package com.chad.tensurarebalanced.defence;

import com.chad.tensurarebalanced.bossbalance.BossBalance;
import com.chad.tensurarebalanced.config.DefenceConfig;

import io.github.manasmods.tensura.damage.TensuraDamageSource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * D7: resistance bypass from resistance-piercing entities.
 *
 * <p>Hooks {@code LivingIncomingDamageEvent} at {@link EventPriority#HIGHEST} and raises the
 * damage source's resistance bypass level when the attacker, or its owner, is tagged into one of
 * the two tiers below.
 */
public final class NullificationBypassHandler {

    /** Entity types whose attacks get the breaker bypass level. */
    public static final TagKey<EntityType<?>> NULLIFICATION_BREAKER =
            TagKey.create(Registries.ENTITY_TYPE,
                    ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", "nullification_breaker"));

    /** Entity types whose attacks get the higher of the piercer and breaker bypass levels. */
    public static final TagKey<EntityType<?>> NULLIFICATION_PIERCER =
            TagKey.create(Registries.ENTITY_TYPE,
                    ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", "nullification_piercer"));

    private NullificationBypassHandler() {}

    public static void register() {
        // HIGHEST priority with receiveCanceled=true means this runs even on canceled events and
        // before other listeners, so they see the raised level.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, LivingIncomingDamageEvent.class,
                NullificationBypassHandler::onIncomingDamage);
    }

    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!DefenceConfig.n1Enabled) return;
        if (DefenceConfig.n1PlayerVictimsOnly && !(event.getEntity() instanceof Player)) return;

        DamageSource source = event.getSource();
        // The highest level among the candidates wins. For example, an attacker at 0 whose owner
        // is tagged at 3 gives 3.
        float tier = levelFor(source.getEntity());
        // The direct entity, such as a projectile, counts only when n1MatchDirectEntity is set.
        if (DefenceConfig.n1MatchDirectEntity) {
            tier = Math.max(tier, levelFor(source.getDirectEntity()));
        }
        // The attacker's owner counts as well.
        tier = Math.max(tier, levelFor(BossBalance.owner(source.getEntity())));
        if (DefenceConfig.n1MatchDirectEntity) {
            tier = Math.max(tier, levelFor(BossBalance.owner(source.getDirectEntity())));
        }
        // With no tagged entity involved, the source is left untouched.
        if (tier <= 0f) return;

        // Raise the bypass level on the event's own source; never lower it.
        TensuraDamageSource tensura = (TensuraDamageSource) source;
        // A source already at 5 with a tier of 3 stays at 5.
        if (tensura.tensura$getResistanceBypassLevel() < tier) {
            tensura.tensura$setResistanceBypassLevel(tier);
        }
    }

    /**
     * @return the configured resistance-bypass tier for {@code entity}'s type, or 0 when it carries
     *         neither tag. A boss-balanced dragon below stage 4, or a tamed one, is exempt.
     */
    public static float levelFor(Entity entity) {
        if (entity == null) return 0f;
        if (entity instanceof LivingEntity living) {
            BossBalance.Rule rule = BossBalance.rule(living);
            // Only rules with a positive stage4Health get this exemption. A dragon below stage 4,
            // or a tame one, gives 0 even when it is tagged.
            if (rule != null && rule.stage4Health > 0 && (BossBalance.dragonStage(living) < 4
                    || living instanceof TamableAnimal animal && animal.isTame())) {
                return 0f; // Still transforming or tamed, so the bypass must not apply.
            }
        }
        EntityType<?> type = entity.getType();
        // The piercer tag is checked first, so a type carrying both tags gets the piercer result.
        if (type.is(NULLIFICATION_PIERCER)) {
            // A piercer never gets less than a breaker. For example, piercer 2 and breaker 3 gives
            // 3.
            return Math.max(DefenceConfig.n1PiercerLevel, DefenceConfig.n1BreakerLevel);
        }
        if (type.is(NULLIFICATION_BREAKER)) {
            return DefenceConfig.n1BreakerLevel;
        }
        return 0f;
    }
}
