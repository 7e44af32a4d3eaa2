/*
 * Converts a player's plain resistances into their nullification form on the server, measuring the
 * cost as the drop in base max magicule. Skill unlocks and logins add entries to the shared static
 * PENDING list, and each server tick counts those entries down and runs the due ones. An entry
 * with a skill converts that one resistance; an entry without one walks every learned skill once
 * per player. Nothing runs until register is called. Eligibility is checked again when an entry
 * runs, because the skill or the player's status can change between queuing and the tick.
 */
package com.chad.tensurarebalanced.defence;

import com.chad.tensurarebalanced.config.DefenceConfig;
import com.chad.tensurarebalanced.util.OneShotFlags;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BP4-1: once a player has a resistance whose nullification form they don't hold yet, the resistance
 * is evolved into that nullification (paid for in max magicule), optionally only for awakened players.
 * Newly learned resistances are converted a tick later; players who already held them are converted
 * once, shortly after login.
 */
public final class PostAwakeningConversion {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/Defence");

    /**
     * OneShotFlags.claim takes this key when the login catch-up runs. The catch-up converts only
     * when the claim succeeds, so renaming the key lets every player claim it again.
     */
    private static final String CATCH_UP_KEY = "bp4_1_catchup_v1";

    /** Ticks to wait after login before the catch-up runs. */
    private static final int CATCH_UP_DELAY = 40;

    /** Conversions waiting for a later server tick. */
    private static final List<Pending> PENDING = new ArrayList<>();

    private PostAwakeningConversion() {}

    /**
     * Call this once at setup. The unlock hook always returns pass, so it never vetoes the unlock
     * it observes.
     */
    public static void register() {
        SkillEvents.UNLOCK_SKILL.register((skill, entity, changeable) -> {
            queueIfEligible(skill, entity);
            return EventResult.pass();
        });
        NeoForge.EVENT_BUS.addListener(PostAwakeningConversion::onServerTick);
        NeoForge.EVENT_BUS.addListener(PostAwakeningConversion::onLogin);
    }

    /**
     * Screens the unlocked instance as the event passes it. Client-side unlocks and non-player
     * entities are dropped here, so only server players are ever queued from an unlock.
     */
    private static void queueIfEligible(ManasSkillInstance skill, LivingEntity entity) {
        if (!DefenceConfig.bp41Enabled || skill == null || entity == null
                || !(entity instanceof Player)
                || entity.level().isClientSide() || !eligible(entity, skill)) {
            return;
        }
        // one entry per entity and skill, however often the unlock fires before the tick
        ManasSkill granted = skill.getSkill();
        for (Pending p : PENDING) {
            // The match is by reference on both the entity and the skill object, not by id.
            if (p.entity == entity && p.skill == granted) {
                return;
            }
        }
        PENDING.add(new Pending(entity, granted));
    }

    /**
     * The delay is compared before it is decremented, so an entry queued with delay 0 runs on the
     * next tick. With delay 40 it sees the values 40 down to 1 on ticks 1 to 40 and runs on tick
     * 41.
     */
    private static void onServerTick(ServerTickEvent.Post serverTick) {
        if (PENDING.isEmpty()) {
            return;
        }
        // Due entries are run only after removeIf has finished. PENDING is therefore left alone
        // while it is being walked, even if a conversion fires an unlock that queues a new entry.
        List<Pending> due = new ArrayList<>();
        PENDING.removeIf(p -> {
            if (p.delay-- > 0) {
                return false;
            }
            due.add(p);
            return true;
        });
        for (Pending p : due) {
            // A null skill marks a login catch-up entry.
            if (p.skill == null) {
                runCatchUp(p.entity);
            } else {
                runLive(p.entity, p.skill);
            }
        }
    }

    /**
     * The entity may have died or been removed during the wait. The skill is looked up again by
     * type rather than reusing the queued instance, which may no longer be the learned one.
     */
    private static void runLive(LivingEntity entity, ManasSkill skill) {
        if (!DefenceConfig.bp41Enabled || !entity.isAlive() || entity.isRemoved()) {
            return;
        }
        ManasSkillInstance skillInstance = SkillAPI.getSkillsFrom(entity).getSkill(skill).orElse(null);
        if (skillInstance == null || !eligible(entity, skillInstance)) {
            return;   // no longer learned or no longer eligible - nothing left to convert
        }
        Result result = convert(entity, skillInstance);
        if (result == null) {
            return;
        }
        // The cost is cast to long, so fractional magicule is dropped from the log and the chat
        // message, e.g. 1500.7 shows as 1500.
        LOG.info("BP4-1: {} converted {} to {} for {} max MP",
                entity.getName().getString(), skill.getRegistryName(), result.name.getString(), (long)result.cost);
        if (DefenceConfig.bp41Announce) {
            entity.sendSystemMessage(Component.translatable(
                    "tensura_rebalanced.defence.post_awakening_converted",
                    skillInstance.getSkill().getName(), result.name, (long)result.cost
            ).setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)));
        }
    }

    // --- returning characters --------------------------------------------------------------------

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent loggedIn) {
        // These config gates are checked again in runCatchUp, since the config can change during
        // the delay.
        if (!DefenceConfig.bp41Enabled || !DefenceConfig.bp41CatchUpOnLogin) {
            return;
        }
        if (!(loggedIn.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (DefenceConfig.bp41RequireAwakened && !isAwakened(player)) {
            return;
        }
        // The catch-up entry goes in without the duplicate check that unlock entries get.
        PENDING.add(new Pending(player, null, CATCH_UP_DELAY));
    }

    /**
     * The claim is attempted only after the awakened check passes. A player who is not yet
     * awakened therefore keeps the claim for a later login.
     */
    private static void runCatchUp(LivingEntity player) {
        if (!DefenceConfig.bp41Enabled || !player.isAlive() || player.isRemoved()) {
            return;
        }
        if (DefenceConfig.bp41RequireAwakened && !isAwakened(player)) {
            return;
        }
        if (!(player instanceof ServerPlayer serverPlayer) || !OneShotFlags.claim(serverPlayer, CATCH_UP_KEY)) {
            return;
        }
        // Copy the list first: converting changes the learned skills.
        MutableComponent names = Component.empty();
        int count = 0;
        double spent = 0;
        for (ManasSkillInstance skill : new ArrayList<>(SkillAPI.getSkillsFrom(player).getLearnedSkills())) {
            if (!eligible(player, skill)) {
                continue;
            }
            // The name is taken before convert evolves the skill and is used only for the log
            // line.
            Component name = skill.getSkill().getName();
            Result result = convert(player, skill);
            if (result == null) {
                continue;
            }
            // This puts a separator before every name but the first, giving "A, B, C".
            if (count++ > 0) {
                names.append(Component.literal(", "));
            }
            names.append(result.name);
            spent += result.cost;
            LOG.info("BP4-1 catch-up: {} converted {} to {}", player.getName().getString(),
                    name.getString(), result.name.getString());
        }
        // Nothing converted means no log or message, although the one-shot claim has already been
        // spent.
        if (count == 0) {
            return;
        }
        LOG.info("BP4-1 catch-up: {} conversion(s) for {}, {} max MP",
                count, player.getName().getString(), (long)spent);
        if (DefenceConfig.bp41Announce) {
            player.sendSystemMessage(Component.translatable(
                    "tensura_rebalanced.defence.post_awakening_catchup", count, names, (long)spent
            ).setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)));
        }
    }

    // --- the denial ------------------------------------------------------------------------------

    private static boolean eligible(LivingEntity entity, ManasSkillInstance skill) {
        // Only RESISTANCE-type skills pass, never nullifications. Negative mastery, temporary
        // skills, ids in bp41Skipped and resistances with no nullification form are also rejected.
        // Holding the nullification already fails the check, which stops a second conversion.
        if (!(skill.getSkill() instanceof ResistSkill resist)
                || resist.getResistType() != ResistSkill.ResistType.RESISTANCE) {
            return false;
        }
        if (skill.getMastery() < 0) {
            return false;
        }
        if (skill.isTemporarySkill()) {
            return false;
        }
        // bp41Skipped is matched against the id's full string form, namespace included.
        if (skill.getSkillId() == null || DefenceConfig.bp41Skipped.contains(skill.getSkillId().toString())) {
            return false;
        }
        ManasSkill denial = DefenceQuery.nullificationFormOf(resist);
        return denial != null
                && SkillAPI.getSkillsFrom(entity).getSkill(denial).isEmpty()
                && (!DefenceConfig.bp41RequireAwakened || isAwakened(entity));
    }

    /** True Demon Lords and True Heroes count as awakened. */
    private static boolean isAwakened(LivingEntity entity) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // A missing existence storage counts as not awakened.
        return existence != null && (existence.isTrueDemonLord() || existence.isTrueHero());
    }

    /**
     * Holds a reference to the entity until the entry runs, and counts down a mutable delay.
     */
    private static final class Pending {
        private final LivingEntity entity;

        /** The resistance to convert, or {@code null} for the login catch-up, which walks every learned skill instead. */
        private final ManasSkill skill;

        /**
         * Decremented once per server tick by onServerTick. The entry runs on the tick where the
         * delay reads 0.
         */
        private int delay;

        private Pending(LivingEntity entity, ManasSkill skill) {
            this(entity, skill, 0);
        }

        private Pending(LivingEntity entity, ManasSkill skill, int delay) {
            this.entity = entity;
            this.skill = skill;
            this.delay = delay;
        }
    }

    // Evolves the resistance and reports the nullification's name and the max magicule it cost.
    private static Result convert(LivingEntity entity, ManasSkillInstance resist) {
        // Returns null when there is nothing to evolve into, or when the nullification is absent
        // after evolving. The catch-up does not count either case.
        if (!(resist.getSkill() instanceof ResistSkill skill)) {
            return null;
        }
        ManasSkill denial = DefenceQuery.nullificationFormOf(skill);
        if (denial == null) {
            return null;
        }
        // Read before evolving so the later difference is the cost. Only the base value is used,
        // so attribute modifiers don't count. For example, 10000 before and 8000 after gives a
        // cost of 2000.
        double maxMagicule = maxMagicule(entity);
        skill.evolveToNullification(resist, entity);
        ManasSkillInstance nullificationInstance = SkillAPI.getSkillsFrom(entity).getSkill(denial).orElse(null);
        if (nullificationInstance == null) {
            return null;
        }
        // Toggling on only if the instance is off avoids calling onToggleOn twice. Negative
        // mastery is left untoggled.
        if (DefenceConfig.bp41AutoEnable && nullificationInstance.getMastery() >= 0 && !nullificationInstance.isToggled()) {
            nullificationInstance.setToggled(true);
            nullificationInstance.onToggleOn(entity);
            nullificationInstance.markDirty();
        }
        // The cost is clamped at 0, so a rise in max magicule is reported as free.
        return new Result(denial.getName(), Math.max(0, maxMagicule - maxMagicule(entity)));
    }

    /**
     * A missing attribute reads as 0, which makes the cost 0.
     */
    private static double maxMagicule(LivingEntity entity) {
        AttributeInstance maxMagicule = entity.getAttribute(TensuraAttributes.MAX_MAGICULE);
        return maxMagicule == null ? 0 : maxMagicule.getBaseValue();
    }

    private record Result(Component name, double cost) {}
}
