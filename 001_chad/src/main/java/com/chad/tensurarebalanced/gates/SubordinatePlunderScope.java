package com.chad.tensurarebalanced.gates;

import com.chad.tensurarebalanced.config.GatesConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.data.TensuraSkillTags;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread-local scope around taking skills from a fallen subordinate. While
 * a scope is open for an owner, {@link #allow} limits how many skills that
 * owner may take per death and rolls the configured chance for each.
 * Outside an open scope every skill is allowed.
 */
public final class SubordinatePlunderScope {

    private static final Logger LOG =
            LoggerFactory.getLogger("TensuraRebalanced/Gates");

    /** {0} = the skill taken, {1} = the per-death limit. */
    public static final String TAKEN_KEY = "tensura_rebalanced.gates.subordinate_plunder_taken";

    /**
     * One scope per thread. A plunder on another thread sees no scope and is allowed.
     */
    private static final ThreadLocal<SubordinatePlunderScope> CURRENT = new ThreadLocal<>();

    /** The owner's UUID. */
    private final UUID owner;

    /** The subordinate's UUID. */
    private final UUID subordinate;

    /** Game time the scope was opened, so a stale thread-local cannot match. */
    private final long gameTime;

    /** The source skill id, for the debug log. */
    private String sourceSkillId = "";

    private boolean open;

    private int taken;

    private SubordinatePlunderScope(UUID owner, UUID subordinate, long gameTime) {
        this.owner = owner;
        this.subordinate = subordinate;
        this.gameTime = gameTime;
    }

    /**
     * Open (or reuse) the scope. Calls for the same owner, subordinate and
     * game time share one scope, so the per-death limit applies across them.
     */
    public static void begin(LivingEntity owner, LivingEntity subordinate, String sourceSkillId) {
        if (owner == null || subordinate == null) {
            return;
        }
        long time = owner.level().getGameTime();
        SubordinatePlunderScope scope = CURRENT.get();
        // A different owner, subordinate or game tick starts a fresh scope with taken reset to 0.
        if (scope == null || !scope.owner.equals(owner.getUUID())
                || !scope.subordinate.equals(subordinate.getUUID()) || scope.gameTime != time) {
            scope = new SubordinatePlunderScope(owner.getUUID(), subordinate.getUUID(), time);
            CURRENT.set(scope);
        }
        scope.sourceSkillId = sourceSkillId;
        // Reopening a matching scope keeps its taken count, so repeated begin/end pairs in one
        // tick share the limit.
        scope.open = true;
    }

    /** Close the owner's scope. */
    public static void end(LivingEntity owner) {
        SubordinatePlunderScope scope = CURRENT.get();
        if (scope != null && owner != null && scope.owner.equals(owner.getUUID())) {
            // Only marks the scope closed. The object stays in place so a later begin in the same
            // tick resumes the count.
            scope.open = false;
        }
    }

    /**
     * Whether the entity may take this skill. Always true without an open
     * scope for the entity or with plunder gating disabled.
     */
    public static boolean allow(LivingEntity entity, ManasSkillInstance instance) {
        SubordinatePlunderScope scope = CURRENT.get();
        if (scope == null || !scope.open || entity == null || !scope.owner.equals(entity.getUUID())) {
            return true;
        }
        if (!GatesConfig.plunderEnabled || instance == null) {
            return true;
        }
        // The limit is checked before any roll. With a limit of 0, nothing is taken.
        if (scope.taken >= GatesConfig.plunderMaxPerDeath) {
            return false;
        }
        if (!GatesConfig.plunderTakeBattlewills && instance.is(TensuraSkillTags.BATTLEWILL)) {
            return false;
        }
        double chance = instance.is(TensuraSkillTags.UNIQUE_SKILLS)
                ? GatesConfig.plunderUniqueChance
                : GatesConfig.plunderSkillChance;
        // Chances are percentages. 0 or less never takes, and 100 or more always takes.
        if (chance <= 0) {
            return false;
        }
        // With chance 25, a roll in [0, 100) below 25 succeeds, about one time in four.
        if (chance < 100 && entity.getRandom().nextDouble() * 100 >= chance) {
            return false;
        }
        // Only successful takes count toward the per-death limit. Refused skills do not use it up.
        scope.taken++;
        if (entity instanceof Player player) {
            player.sendSystemMessage(Component.translatable(TAKEN_KEY,
                    instance.getChatDisplayName(true), GatesConfig.plunderMaxPerDeath)
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)));
        }
        LOG.debug("BP4-3: {} took {} from a fallen subordinate ({}), {}/{} this death",
                entity.getName().getString(), instance.getSkillId(), scope.sourceSkillId,
                scope.taken, GatesConfig.plunderMaxPerDeath);
        return true;
    }
}
