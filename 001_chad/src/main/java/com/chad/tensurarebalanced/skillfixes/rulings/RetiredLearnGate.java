package com.chad.tensurarebalanced.skillfixes.rulings;

import com.chad.tensurarebalanced.compat.BugFixInterop;
import com.chad.tensurarebalanced.config.skillfixes.LiveFixes150Section;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Refuses to let an entity gain a retired skill at the learn funnel.
 *
 * <p>Players are always refused; other entities only when {@link RetiredSkills#mobMayLearn} does
 * not allow it. Any failure lets the learn through.
 */
public final class RetiredLearnGate {

    private RetiredLearnGate() {
    }

    /**
     * Whether this learn must be cancelled. A refused server player is told why, and the refusal
     * is passed on to {@link BugFixInterop}.
     */
    public static boolean refuses(final SkillStorage storage, final ManasSkillInstance instance) {
        // Any exception returns false, so a failure lets the grant through rather than blocking
        // it.
        try {
            final LivingEntity owner = storage == null ? null : storage.getOwner();
            if (owner == null || instance == null) {
                return false;
            }
            // Only the server refuses.
            if (owner.level() == null || owner.level().isClientSide()) {
                return false;
            }
            final ResourceLocation id = instance.getSkillId();
            if (id == null) {
                return false;
            }
            // A skill that is already present is not a new grant.
            if (storage.getSkill(id).isPresent()) {
                return false;
            }
            // The switch and the retired check come after the cheap null and presence checks.
            if (!LiveFixes150Section.refuseBeforeCharges() || !RetiredSkills.isRetired(id)) {
                return false;
            }
            // Players are always refused. mobMayLearn answers only for non-players, and it returns
            // false for any Player.
            if (owner instanceof Player || !RetiredSkills.mobMayLearn(owner)) {
                // A Player that is not a ServerPlayer is refused without a message or interop
                // note.
                if (owner instanceof ServerPlayer player) {
                    RetiredSkills.refused(player, instance);
                    BugFixInterop.noteRetired(player, instance,
                        RetiredSkills.skillName(instance.getSkill(), id));
                }
                return true;
            }
            return false;
        } catch (final RuntimeException | LinkageError e) {
            // Never veto a grant by accident.
            return false;
        }
    }
}
