package com.chad.tensurarebalanced.skillfixes.tensura;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.chad.tensurarebalanced.util.ProtectedTargets;
import com.chad.tensurarebalanced.util.PvpCheck;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.skill.intrinsic.CharmSkill;
import io.github.manasmods.tensura.race.RaceUtils;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Area-spell target filtering for the Charm bugfix patches. Each filter is controlled by its own
 * server knob and returns the original list when nothing applies.
 */
public final class CharmAreaFilter {
    private CharmAreaFilter() {}

    /**
     * Filters a Bewilder area target list through up to three knobs, all read on every call. It
     * returns a new list unless the early exit below applies. Targets are never reordered, only
     * dropped.
     */
    public static List<LivingEntity> bewilderArea(LivingEntity casterMob, Level level, List<LivingEntity> found) {
        boolean spareProtected = ForeignConfig.read("bugfixes", "TensuraCharmSection",
                "BEWILDER_AREA_SPARES_PROTECTED", true);
        boolean vanilla = ForeignConfig.read("bugfixes", "TensuraCharmSection",
                "BEWILDER_AREA_BILLS_CHARMABLE_ONLY", true);
        boolean spareOthers = ForeignConfig.read("bugfixes", "TensuraCharmSection",
                "BEWILDER_AREA_SPARES_OTHERS_CREATURES", true);

        // Empty and null lists, a null caster, and every patch disabled return the original list.
        if (found == null || found.isEmpty() || casterMob == null
                || (!spareProtected && !vanilla && !spareOthers)) {
            return found;
        }

        // A null caster turns off the protection check in the loop, so protection costs nothing
        // when its knob is off.
        ProtectedTargets.Caster caster = spareProtected ? ProtectedTargets.forCaster(casterMob) : null;
        // When enabled, the caster's own temporary thralls bypass protection so they can be refreshed.
        final boolean refresh = spareProtected
                && ForeignConfig.read("bugfixes", "TensuraCharmSection",
                        "BEWILDER_AREA_REFRESHES_OWN_THRALLS", true);
        UUID casterId = casterMob.getUUID();
        List<UUID> otherOwners = null;
        if (spareOthers) {
            // The chain is copied before the caster's own id is added, so the list returned by
            // ownerChain is not modified. With the caster in the list, targets whose chain reaches
            // the caster count as shared loyalty and are kept.
            List<UUID> chain = new java.util.ArrayList<>(ProtectedTargets.ownerChain(casterMob));
            chain.add(casterId);
            otherOwners = chain;
        }
        // Resolved only when the charmable-only knob is on, because only that branch reads it.
        ManasSkill nullifier = vanilla ? ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get() : null;
        boolean refuse = false;
        List<LivingEntity> out = new java.util.ArrayList<>(found.size());
        for (LivingEntity entity : found) {
            // The own-thrall exemption is tested before protects(), so a protected target that is
            // the caster's temporary thrall still passes.
            if (caster != null && !(refresh && isOwnThrall(casterId, entity))
                    && caster.protects(entity)) {
                continue;
            }
            if (otherOwners != null && belongsToAnotherPlayer(otherOwners, entity)) {
                continue;
            }
            if (vanilla) {
                // A target outside the Bewilder EP gate is skipped and marks the cast for refusal.
                if (GatesConfig.bewilderEnabled
                        && !GateHelper.targetWithinEp(casterMob, entity, GatesConfig.bewilderEpRatio)) {
                    // Other targets keep being filtered. The refusal is sent once after the loop,
                    // however many targets failed the gate.
                    refuse = true;
                    continue;
                }
                // Skip targets that cannot be mind-controlled or are immune to the charm.
                if (!CharmSkill.canMindControl(entity, level)
                        || entity.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.RAMPAGE))
                        || RaceUtils.isSpiritual(entity)
                        || SkillUtils.isSkillToggled(entity, nullifier)) {
                    continue;
                }
            }
            out.add(entity);
        }
        // A refusal does not empty the result: targets inside the gate are still returned.
        if (refuse) {
            GateHelper.refuse(casterMob);
        }
        return out;
    }

    /** True when a non-player target's temporary owner is the caster. */
    private static boolean isOwnThrall(UUID casterId, LivingEntity entity) {
        if (entity instanceof Player) return false;
        // Any runtime failure while reading the target's storage counts as not the caster's
        // thrall.
        try {
            return casterId.equals(TensuraStorages.getExistenceFrom(entity).getTemporaryOwner());
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /** True when the target descends from a player who is not in the caster's loyalty chain. */
    private static boolean belongsToAnotherPlayer(List<UUID> loyaltyIds, LivingEntity target) {
        // Players, and targets with no player owner, are never treated as someone else's creature.
        if (target instanceof Player || !PvpCheck.hasPlayerOwner(target)) return false;
        for (UUID ownerId : ProtectedTargets.ownerChain(target)) {
            if (loyaltyIds.contains(ownerId)) return false; // shares one player root with the caster
        }
        return true;
    }

    /** The server knob for Villain area continuation. */
    public static boolean villainContinue() {
        return ForeignConfig.read("bugfixes", "TensuraCharmSection", "VILLAIN_AREA_CONTINUE", true);
    }

    /**
     * Removes the caster's permanently owned minions from the Villain area list. The original list
     * is returned when none are found.
     */
    public static List<LivingEntity> villainArea(LivingEntity caster, List<LivingEntity> found) {
        if (found == null || found.isEmpty() || caster == null || !villainContinue()) {
            return found;
        }
        UUID casterId = caster.getUUID();
        // The copy is only made once the first owned minion is found.
        List<LivingEntity> kept = null;
        // An index loop lets subList copy everything before the first owned minion. For [a, m, b]
        // with m owned, kept becomes [a], then b is added, giving [a, b].
        for (int i = 0; i < found.size(); i++) {
            LivingEntity target = found.get(i);
            if (Objects.equals(TensuraStorages.getExistenceFrom(target).getPermanentOwner(), casterId)) {
                if (kept == null) kept = new java.util.ArrayList<>(found.subList(0, i));
            } else if (kept != null) {
                kept.add(target);
            }
        }
        // The very same list instance comes back when no owned minion was found.
        return kept == null ? found : kept;
    }
}
