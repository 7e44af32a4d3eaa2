package com.chad.tensurarebalanced.supersede;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.SupersedeModesSection;
import com.chad.tensurarebalanced.manipulation.ManipulationChannels;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.manascore.skill.impl.TickingSkill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The runtime side of the supersede rules.
 *
 * <p>{@code ACTIVATE_SKILL} presses on a predecessor are redirected to its active successor,
 * either by swapping the instance in the event or by starting a hold on the successor. A
 * redirected {@code startHoldSkill} re-posts the event, so that path carries a guard flag.
 *
 * <p>{@code RELEASE_SKILL} swaps to the successor only when the successor has the released mode.
 *
 * <p>{@code UNLOCK_SKILL} only queues the handover; the predecessor's state is handed to the
 * new skill on the next server tick rather than inline.
 */
public final class SupersedeEvents {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/Supersede");

    /** This thread is already redirecting, so let the press settle on its own. */
    private static final ThreadLocal<Boolean> REDIRECTING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** Predecessors already reported for a press the successor could not mirror, once per id. */
    private static final Set<ResourceLocation> LOGGED_UNMATCHED = new HashSet<>();

    /** Predecessors already told about this replacement, per player, so the line is not spam. */
    private static final Map<UUID, Set<ResourceLocation>> TOLD = new HashMap<>();

    /** Transfers awaiting the next tick. */
    private static final Deque<Pending> PENDING = new ArrayDeque<>();

    /**
     * Predecessors whose mastery is being followed into the skill that replaced them. Redirected
     * casting advances the successor, and the predecessor gains the same amount. A successor that
     * is ticking keeps resetting the countdown, so such a mirror ends when the predecessor masters.
     */
    private static final List<Mirror> MIRRORS = new ArrayList<>();

    /**
     * Ticks a mirror lives after its last redirect, unless the successor is ticking.
     */
    private static final int MIRROR_GRACE_TICKS = 200;

    private SupersedeEvents() {}

    public static void register() {
        SkillEvents.ACTIVATE_SKILL.register(SupersedeEvents::onActivate);
        SkillEvents.RELEASE_SKILL.register(SupersedeEvents::onRelease);
        SkillEvents.TOGGLE_SKILL.register(SupersedeEvents::onToggle);
        SkillEvents.UNLOCK_SKILL.register(SupersedeEvents::onUnlock);
        NeoForge.EVENT_BUS.addListener(SupersedeEvents::onServerTick);
        NeoForge.EVENT_BUS.addListener(SupersedeEvents::onLogin);
    }

    /** Redirect a press for a predecessor to its successor. */
    private static EventResult onActivate(Changeable<ManasSkillInstance> event,
                                          LivingEntity entity, int key, int mode) {
        // The nested press from startHoldSkill lands here and passes through unchanged.
        if (!ready(entity) || REDIRECTING.get()) return EventResult.pass();

        ManasSkillInstance current = event.get();
        if (current == null) return EventResult.pass();

        ManasSkillInstance successor = SupersedeRules.activeSuccessor(entity, current.getSkillId());
        if (successor == null) return EventResult.pass();

        // A manipulation press whose mode the successor lacks is blocked rather than passed on.
        boolean mirrored = mode >= 0 && mode < successor.getModes();
        // Checked before the pass-unmatched setting, so an unmatched manipulation press is blocked
        // even when unmatched presses are passed.
        if (!mirrored && current.getSkillId().getPath().endsWith("_manipulation")) {
            announceRedirect(entity, current, successor);
            return EventResult.interruptFalse();
        }
        boolean passUnmatched = mode < 0 || mode >= successor.getModes();

        // This defaults to true, in which case every unmatched press stays on the predecessor. The
        // hold redirect below is reached only when the setting is off.
        if (passUnmatched && SkillFixesConfig.get(SupersedeModesSection.PASS_UNMATCHED_MODES, true)) {
            if (LOGGED_UNMATCHED.add(current.getSkillId())) {
                LOG.info("supersede: {} mode {} has no counterpart in {} ({} modes); the press stays on {}",
                        current.getSkillId(), mode, successor.getSkillId(), successor.getModes(), current.getSkillId());
            }
            return EventResult.pass();
        }

        // Announce and mirror only once the press really moves to the successor.
        announceRedirect(entity, current, successor);
        startMirror(entity, current, successor);

        if (mirrored) {
            // The successor has this mode: swap the instance in the event and let the press go on.
            event.set(successor);
            return EventResult.pass();
        }

        // No matching mode: start a hold on the successor's first mode and cancel the original press.
        REDIRECTING.set(Boolean.TRUE);
        try {
            SkillAPI.getSkillsFrom(entity).startHoldSkill(successor, key, 0);
        } catch (RuntimeException | LinkageError e) {
            LOG.warn("supersede: could not redirect {} to {}: {}",
                    current.getSkillId(), successor.getSkillId(), e.toString());
        } finally {
            REDIRECTING.set(Boolean.FALSE);
        }
        // Cancels the original press so the predecessor does not fire as well.
        return EventResult.interruptFalse();
    }

    /**
     * Swap the release to the successor when it has the released mode; the release itself is
     * always passed on.
     */
    private static EventResult onRelease(Changeable<ManasSkillInstance> event,
                                         LivingEntity entity, int key, int mode,
                                         Changeable<Integer> ticks) {
        if (!ready(entity)) return EventResult.pass();

        ManasSkillInstance current = event.get();
        if (current == null) return EventResult.pass();

        ManasSkillInstance successor = SupersedeRules.activeSuccessor(entity, current.getSkillId());
        if (successor == null) return EventResult.pass();

        // A mode the successor lacks leaves the release on the predecessor.
        if (mode >= 0 && mode < successor.getModes()) event.set(successor);

        return EventResult.pass();
    }

    /** Block toggling on a predecessor that has a successor. */
    private static EventResult onToggle(Changeable<ManasSkillInstance> event, LivingEntity entity) {
        if (!ready(entity) || !GatesConfig.supersedesBlockToggle) return EventResult.pass();

        ManasSkillInstance current = event.get();
        // Toggling one off is always allowed.
        if (current == null || current.isToggled()) return EventResult.pass();

        ManasSkillInstance successor = SupersedeRules.activeSuccessor(entity, current.getSkillId());
        if (successor == null) return EventResult.pass();

        entity.sendSystemMessage(Component.translatable("tensura_rebalanced.supersede.toggle_blocked",
                current.getSkill().getChatDisplayName(false), successor.getSkill().getChatDisplayName(false))
                .withStyle(ChatFormatting.GRAY));
        return EventResult.interruptFalse();
    }

    /** Queue the handover for a newly learned skill that supersedes others. */
    private static EventResult onUnlock(ManasSkillInstance skill, LivingEntity entity,
                                        Changeable<MutableComponent> title) {
        if (!ready(entity) || skill == null) return EventResult.pass();
        // Only skills that replace something are queued.
        if (SupersedeRules.predecessors(skill.getSkillId()).isEmpty()) return EventResult.pass();
        // transfer looks the successor up in the entity's skill storage and checks it with live().
        // It therefore runs on the next tick instead of inside the unlock event.
        PENDING.add(new Pending(entity, skill.getSkillId()));
        return EventResult.pass();
    }

    /** Advance the mirrors and land the queued handovers. */
    private static void onServerTick(ServerTickEvent.Post event) {
        mirrorMastery();
        if (PENDING.isEmpty()) return;

        // Snapshot and clear first. Handovers queued during this loop wait for the next tick, and
        // the deque is never changed while being iterated.
        List<Pending> work = new ArrayList<>(PENDING);
        PENDING.clear();

        for (Pending pending : work) {
            // One failing handover does not stop the rest.
            try {
                transfer(pending.entity(), pending.successorId());
            } catch (RuntimeException | LinkageError e) {
                LOG.warn("supersede: transfer on learning {} failed: {}", pending.successorId(), e.toString());
            }
        }
    }

    /**
     * Advance the predecessor by however much mastery the successor just gained. Dropped silently
     * when either skill has gone, when the caster is out of the world, when the grace window runs
     * out, or when the predecessor is mastered.
     */
    private static void mirrorMastery() {
        if (MIRRORS.isEmpty()) return;

        Iterator<Mirror> it = MIRRORS.iterator();
        while (it.hasNext()) {
            Mirror m = it.next();
            try {
                // Mirrors hold the entity itself, so dead or client-side entities are dropped
                // here.
                if (!m.entity.isAlive() || m.entity.level() == null || m.entity.level().isClientSide()) {
                    it.remove();
                    continue;
                }

                SkillStorage skills = SkillAPI.getSkillsFrom(m.entity);
                ManasSkillInstance successor = skills.getSkill(m.successorId).orElse(null);
                ManasSkillInstance predecessor = skills.getSkill(m.predecessorId).orElse(null);
                // Either side going away ends the mirror.
                if (successor == null || predecessor == null) {
                    it.remove();
                    continue;
                }

                // Only gains are copied. If the successor's mastery falls, lastMastery keeps the
                // old high and nothing is copied until it is passed again. For example, last 10
                // and now 12 gives the predecessor 2 points and sets last to 12.
                double delta = successor.getMastery() - m.lastMastery;
                if (delta > 0) {
                    m.lastMastery = successor.getMastery();
                    predecessor.addMasteryPoint(m.entity, delta);
                    skills.checkAndMarkDirty(predecessor);
                }

                // A ticking successor resets the countdown to 200 ticks, about 10 seconds at 20
                // ticks per second. Otherwise it drops by one each tick.
                m.ticksLeft = TickingSkill.isTickingSkill(m.entity, successor.getSkill())
                        ? MIRROR_GRACE_TICKS
                        : m.ticksLeft - 1;
                if (m.ticksLeft <= 0 || predecessor.isMastered(m.entity)) it.remove();
            } catch (RuntimeException | LinkageError e) {
                // A failure drops only this mirror.
                it.remove();
            }
        }
    }

    /** One predecessor being taught by another's casting. */
    private static final class Mirror {

        private final LivingEntity entity;
        private final ResourceLocation predecessorId;
        /**
         * Not final, since startMirror points an existing mirror at a new successor.
         */
        private ResourceLocation successorId;
        private double lastMastery;
        private int ticksLeft = MIRROR_GRACE_TICKS;

        private Mirror(LivingEntity entity, ResourceLocation predecessorId,
                       ResourceLocation successorId, double lastMastery) {
            this.entity = entity;
            this.predecessorId = predecessorId;
            this.successorId = successorId;
            this.lastMastery = lastMastery;
        }
    }

    /** Start or refresh the mastery mirror for a redirected press. */
    private static void startMirror(LivingEntity entity, ManasSkillInstance predecessor,
                                    ManasSkillInstance successor) {
        if (!GatesConfig.supersedesMasterPredecessorOnRedirect) return;
        // A mastered predecessor has no mastery left to earn.
        if (predecessor.isMastered(entity)) return;

        for (Mirror m : MIRRORS) {
            // Entities are compared by identity, and an entity has at most one mirror per
            // predecessor.
            if (m.entity == entity && m.predecessorId.equals(predecessor.getSkillId())) {
                m.successorId = successor.getSkillId();
                // The baseline moves to the current mastery, so only gains after this press are
                // copied.
                m.lastMastery = successor.getMastery();
                m.ticksLeft = MIRROR_GRACE_TICKS;
                return;
            }
        }
        MIRRORS.add(new Mirror(entity, predecessor.getSkillId(), successor.getSkillId(), successor.getMastery()));
    }

    /** One skill handing itself to another, for one entity. */
    private record Pending(LivingEntity entity, ResourceLocation successorId) {}

    /** Hand the predecessors' live state to the successor, now that it exists. */
    private static void transfer(LivingEntity entity, ResourceLocation successorId) {
        // Checked again because the entity or the rules may have changed since the unlock was
        // queued.
        if (!ready(entity)) return;

        SkillStorage skills = SkillAPI.getSkillsFrom(entity);
        ManasSkillInstance successor = skills.getSkill(successorId).orElse(null);
        if (!SupersedeRules.live(successor)) return;

        boolean wasToggled = false;
        boolean ours = false;

        for (ResourceLocation predecessorId : SupersedeRules.predecessors(successorId)) {
            ManasSkillInstance predecessor = skills.getSkill(predecessorId).orElse(null);
            if (predecessor == null) continue;

            // Skipped unless this successor is the one activeSuccessor picks for the predecessor.
            // A predecessor with several successors is handed only to that one.
            ManasSkillInstance active = SupersedeRules.activeSuccessor(entity, predecessorId);
            if (active == null || !active.getSkillId().equals(successorId)) continue;

            ours = true;

            ManipulationChannels.stop(predecessor, entity);

            if (predecessorId.toString().equals("tensura:spatial_manipulation")) {
                AttributeInstance warpShot = entity.getAttribute(TensuraAttributes.WARP_SHOT);
                // The modifier is removed by the predecessor's id.
                if (warpShot != null) warpShot.removeModifier(predecessorId);
            }

            if (predecessor.isToggled()) {
                wasToggled = true;
                predecessor.setToggled(false);
                predecessor.onToggleOff(entity);
                skills.checkAndMarkDirty(predecessor);
            }
        }
        // Nothing is handed over when no predecessor currently points at this successor.
        if (!ours) return;

        Holder<MobEffect> strengthenRef = TensuraMobEffects.getReference(TensuraMobEffects.STRENGTHEN);
        MobEffectInstance strengthen = strengthenRef == null ? null : entity.getEffect(strengthenRef);

        // This branch always returns, so for these three successors a held Strengthen takes the
        // place of the toggle handover below.
        if (strengthen != null && sharesStrengthen(successorId)) {
            // While the successor is on cooldown the effect stays as it is and nothing is handed
            // over.
            if (successor.onCoolDown(0) && !successor.canIgnoreCoolDown(entity, 0)) return;

            // Copy the live effect first so it can be restored if the successor does not apply one.
            MobEffectInstance carried = new MobEffectInstance(strengthen);

            // Removed before the press, so any Strengthen present afterwards was applied by the
            // successor.
            entity.removeEffect(strengthenRef);
            try {
                successor.onPressed(entity, 1, 0);
            } catch (RuntimeException | LinkageError e) {
                LOG.warn("supersede: {} refused the effect transfer: {}", successorId, e.toString());
            }
            skills.checkAndMarkDirty(successor);

            // Without a new effect, the copied one is put back and no message is sent.
            if (entity.getEffect(strengthenRef) == null) {
                entity.addEffect(carried);
            } else {
                // The successor applied its own Strengthen; keep it.
                announceTransfer(entity, successor);
            }
            return;
        }

        // Toggled on only when some predecessor was toggled and the successor is not already on.
        if (wasToggled && successor.canBeToggled(entity) && !successor.isToggled()) {
            successor.setToggled(true);
            successor.onToggleOn(entity);
            skills.checkAndMarkDirty(successor);
            announceTransfer(entity, successor);
        }
    }

    private static boolean sharesStrengthen(ResourceLocation successorId) {
        String path = successorId.getPath();
        // Only the path is matched, so an id in any namespace with these paths counts.
        return path.equals("strength") || path.equals("steel_strength") || path.equals("mithril_strength");
    }

    private static boolean ready(LivingEntity entity) {
        // Server side only, and only while the rules are enabled.
        return SupersedeRules.enabled() && entity != null && entity.level() != null && !entity.level().isClientSide();
    }

    private static void announceRedirect(LivingEntity entity, ManasSkillInstance predecessor,
                                         ManasSkillInstance successor) {
        // told() is called only when chat lines are on, so switching them on later still gives
        // each player the first notice.
        if (!GatesConfig.supersedesChatLine || !told(entity, predecessor.getSkillId())) return;
        entity.sendSystemMessage(Component.translatable("tensura_rebalanced.supersede.redirect",
                predecessor.getSkill().getChatDisplayName(false),
                successor.getSkill().getChatDisplayName(false)).withStyle(ChatFormatting.GRAY));
    }

    private static void announceTransfer(LivingEntity entity, ManasSkillInstance successor) {
        if (!GatesConfig.supersedesChatLine || !(entity instanceof Player)) return;
        entity.sendSystemMessage(Component.translatable("tensura_rebalanced.supersede.transferred",
                successor.getSkill().getChatDisplayName(false)).withStyle(ChatFormatting.GRAY));
    }

    /** {@code true} the first time this predecessor is reported for this player since login. */
    private static boolean told(LivingEntity entity, ResourceLocation predecessorId) {
        if (!(entity instanceof Player)) return false;
        // Non-players are never told. For a player this is true only on the first report of a
        // predecessor since login.
        return TOLD.computeIfAbsent(entity.getUUID(), k -> new HashSet<>()).add(predecessorId);
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Each new session tells the player again. Entries for players who logged out stay until
        // they log back in.
        TOLD.remove(event.getEntity().getUUID());
    }
}
