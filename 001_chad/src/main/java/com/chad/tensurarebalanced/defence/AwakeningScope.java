package com.chad.tensurarebalanced.defence;

import com.chad.tensurarebalanced.config.DefenceConfig;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks which entity is mid-way through an awakening and collects the skills granted to it
 * meanwhile, so they can be switched on together when the awakening ends.
 *
 * <p>The scope is held per thread.
 */
public final class AwakeningScope {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/Defence");

    /**
     * Holds one scope per thread with no nesting; a second begin on the same thread replaces the
     * first.
     */
    private static final ThreadLocal<AwakeningScope> CURRENT = new ThreadLocal<>();

    private final LivingEntity entity;
    private final List<ManasSkill> autoEnabled = new ArrayList<>();

    private AwakeningScope(LivingEntity entity) {
        this.entity = entity;
    }

    /** Open a scope for {@code entity}. */
    public static void begin(LivingEntity entity) {
        // Any scope already open on this thread is dropped, along with the skills it recorded.
        CURRENT.set(new AwakeningScope(entity));
    }

    /**
     * Close the scope and switch on every recorded skill that is learned and still off, then
     * log and optionally announce how many were switched on.
     */
    public static void end(LivingEntity entity) {
        AwakeningScope scope = CURRENT.get();
        // The scope is removed before the checks, so even an end for the wrong entity clears it
        // and isAwakening turns false.
        CURRENT.remove();
        // An end for a different entity discards the recorded skills without switching any on.
        if (scope == null || scope.entity != entity || scope.autoEnabled.isEmpty()) {
            return;
        }

        int switched = 0;
        MutableComponent names = Component.empty();
        for (ManasSkill skill : scope.autoEnabled) {
            ManasSkillInstance instance = SkillAPI.getSkillsFrom(entity).getSkill(skill).orElse(null);
            // A negative mastery counts as not learned. Already toggled skills are skipped, which
            // also makes skills recorded twice switch on only once.
            if (instance == null || instance.getMastery() < 0 || instance.isToggled()) {
                continue;
            }
            // The toggle flag is set before onToggleOn runs, and markDirty flags the changed
            // instance.
            instance.setToggled(true);
            instance.onToggleOn(entity);
            instance.markDirty();
            // The separator goes only between names, e.g. "A, B", never before the first.
            if (switched > 0) {
                names.append(Component.literal(", "));
            }
            names.append(skill.getName());
            switched++;
        }

        // Nothing is logged or announced when every recorded skill was skipped.
        if (switched == 0) {
            return;
        }

        LOG.info("D1: switched on {} awakening nullification(s) for {}", switched, entity.getName().getString());
        if (DefenceConfig.d1Announce) {
            entity.sendSystemMessage(Component.translatable("tensura_rebalanced.defence.nullifications_enabled", switched, names)
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)));
        }
    }

    /** True while a scope is open for {@code entity}. */
    public static boolean isAwakening(LivingEntity entity) {
        AwakeningScope scope = CURRENT.get();
        return scope != null && scope.entity == entity;
    }

    /**
     * Record a skill granted to {@code entity}. No-op outside a scope for that entity or when
     * {@code skill} is null.
     */
    public static void recordGranted(LivingEntity entity, ManasSkill skill) {
        AwakeningScope scope = CURRENT.get();
        if (scope != null && scope.entity == entity && skill != null) {
            // Duplicates are kept here; end ignores the repeats because the skill is already on
            // after its first pass.
            scope.autoEnabled.add(skill);
        }
    }
}
