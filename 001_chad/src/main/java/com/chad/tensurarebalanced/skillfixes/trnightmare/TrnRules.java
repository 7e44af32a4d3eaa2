package com.chad.tensurarebalanced.skillfixes.trnightmare;

import com.chad.tensurarebalanced.config.skillfixes.TrnUltimatesSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.event.TensuraSkillEvents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/**
 * Stateless rules of the Nightmare suite: no ThreadLocal and no listener state.
 */
public final class TrnRules {
    private TrnRules() {}

    /**
     * True for generic kill and fell-out-of-world damage, or for an unattributed source (no entity
     * and no direct entity) that bypasses invulnerability.
     */
    public static boolean isUndodgeable(DamageSource source) {
        if (source == null) return false;
        // These two types are undodgeable whatever their attribution.
        if (source.is(DamageTypes.GENERIC_KILL) || source.is(DamageTypes.FELL_OUT_OF_WORLD)) return true;
        // A bypassing source that has an attacker or a direct entity stays dodgeable.
        return source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && source.getEntity() == null && source.getDirectEntity() == null;
    }

    /**
     * Rounds positive ticks up to whole seconds, never below one; zero and negative values pass
     * through unchanged.
     */
    public static int ticksToSeconds(int ticks) {
        // Rounds up: 1 and 20 give 1, 21 gives 2, 40 gives 2, 41 gives 3.
        return ticks <= 0 ? ticks : Math.max(1, (ticks + 19) / 20);
    }

    /**
     * True when the owner cannot pay a positive magicule cost. Owners with infinite materials never
     * lack magicule; a missing existence counts as lacking.
     */
    public static boolean lacksMagicule(LivingEntity owner, double spend) {
        // A spend of zero or less never lacks and is checked first. For a positive spend, owner
        // must be non-null because it is dereferenced.
        if (spend <= 0.0 || owner.hasInfiniteMaterials()) return false;
        IExistence existence = TensuraStorages.getExistenceFrom(owner);
        return existence == null || existence.getMagicule() < spend;
    }

    /**
     * Grief consent at a position: players (and a null owner) need Tensura's skill-grief rule, mobs
     * need the vanilla mobGriefing rule, and the skill-grief pre event must not forbid it.
     */
    public static boolean mayGrief(LivingEntity owner, ManasSkillInstance instance,
                                   Level level, BlockPos origin) {
        // || binds tighter than ?:, so a null owner and a player both take the Tensura rule, and
        // every other entity takes mobGriefing.
        boolean skillGrief = owner == null || owner instanceof Player
                ? TensuraGameRules.canSkillGrief(level)
                : level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
        if (!skillGrief) return false;
        // Only an explicit false result from the pre event forbids the grief. Any other result
        // allows it.
        return !TensuraSkillEvents.SKILL_GRIEF_PRE.invoker().grief(
                instance, level, owner, origin.getX(), origin.getY(), origin.getZ()).isFalse();
    }

    /** Posts the skill-grief post event for a position that was griefed. */
    public static void griefDone(LivingEntity owner, ManasSkillInstance instance,
                                 Level level, BlockPos origin) {
        TensuraSkillEvents.SKILL_GRIEF_POS.invoker().grief(
                instance, level, owner, origin.getX(), origin.getY(), origin.getZ());
    }

    /**
     * Applies a max-health cut. For players, when the player max-health loss rule is on, the modifier
     * is re-added as transient with a negative amount capped by the configured fraction of the
     * current value. Everything else runs the supplied fallback.
     */
    public static void addHealthCut(LivingEntity victim, AttributeInstance attribute,
                                    AttributeModifier modifier, Runnable tensuraFallback) {
        // Non-players, a missing attribute or modifier, and the rule being off all run the
        // fallback instead.
        if (!(victim instanceof Player) || attribute == null || modifier == null
                || !TrnUltimatesSection.playerMaxHealthLoss()) {
            tensuraFallback.run();
            return;
        }
        // The modifier is removed first, so it can be re-added under the same id. getValue() below
        // then reads the value without this modifier.
        attribute.removeModifier(modifier.id());
        // Only negative amounts are capped; a cap of 1.0 or more leaves the amount unchanged.
        double amount = modifier.amount();
        if (amount < 0.0) {
            double limit = TrnUltimatesSection.playerMaxHealthLossCap();
            // With value 40 and limit 0.25 the floor is -10: an amount of -30 becomes -10, and -5
            // stays -5. A multiplier operation holds a fraction, so its floor is -0.25 itself.
            double floor = modifier.operation() == AttributeModifier.Operation.ADD_VALUE
                    ? -attribute.getValue() * limit : -limit;
            if (limit < 1.0) amount = Math.max(amount, floor);
        }
        // A transient modifier is not written to the entity's saved data.
        attribute.addTransientModifier(new AttributeModifier(modifier.id(), amount, modifier.operation()));
        // Clamp current health to the new maximum.
        if (victim.getHealth() > victim.getMaxHealth()) victim.setHealth(victim.getMaxHealth());
    }
}
