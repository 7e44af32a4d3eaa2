package com.chad.tensurarebalanced.antiskill;

import com.chad.tensurarebalanced.config.AntiSkillConfig;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.battlewill.Battlewill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * The shared checks for whether Anti-Skill should act on a hit or a skill.
 */
public final class AntiSkillRules {

    // Who touched whom, when. Bounded so a big fight cannot grow the map without limit.
    private static final int TOUCH_HISTORY_MAX = 512;
    /**
     * The true flag sets access order, so get() also refreshes an entry. Past 512 entries the
     * least recently used pair is dropped, and that pair may touch again at once.
     */
    private static final Map<String, Long> TOUCH_HISTORY = new LinkedHashMap<>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<String, Long> eldest) {
            return size() > TOUCH_HISTORY_MAX;
        }
    };

    private AntiSkillRules() {}

    /** Toggled, or in the active preset. */
    public static boolean holdsAntiSkill(final LivingEntity entity) {
        if (entity == null) return false;
        final ManasSkill skill = UniqueSkills.ANTI_SKILL.get();
        return SkillUtils.isSkillToggled(entity, skill)
                || TensuraStorages.getAbilityFrom(entity).isAbilityInActivePreset(skill);
    }

    // ----- provenance ---------------------------------------------------------

    public static boolean isBareHanded(final LivingEntity attacker) {
        return attacker != null && attacker.getMainHandItem().isEmpty();
    }

    /** The ability carried by the hit, or {@code null} for a plain blow. */
    public static ManasSkillInstance abilityOf(final DamageSource source) {
        // A source without the Tensura interface throws on the cast, and that is treated as a
        // plain blow.
        try {
            return ((TensuraDamageSource) source).tensura$getAbilityInstance();
        } catch (final Throwable ignored) {
            return null;
        }
    }

    public static float resistanceBypassLevel(final DamageSource source) {
        try {
            return ((TensuraDamageSource) source).tensura$getResistanceBypassLevel();
        } catch (final Throwable ignored) {
            // Zero means no bypass when the source carries no level.
            return 0f;
        }
    }

    public static boolean isBattlewill(final DamageSource source) {
        final ManasSkillInstance instance = abilityOf(source);
        // The cast to Object lets the instanceof check compile whatever type getSkill declares.
        return instance != null && (Object) instance.getSkill() instanceof Battlewill;
    }

    /**
     * A touch: a direct, empty-handed hit by a living attacker that is either
     * a physical attack or Battlewill.
     */
    public static boolean isBareHandedTouch(final DamageSource source) {
        if (!(source.getEntity() instanceof LivingEntity attacker)) return false;
        // Projectiles and other indirect hits fail here, because the direct entity must be the
        // attacker itself.
        if (source.getDirectEntity() != attacker) return false;
        if (!isBareHanded(attacker)) return false;
        return TensuraDamageHelper.isPhysicalAttack(source) || isBattlewill(source);
    }

    // ----- decisions ----------------------------------------------------------

    /**
     * The offence test: when enabled, an attacker holding Anti-Skill is
     * suppressed unless the hit is a touch.
     */
    public static boolean offenceSuppressed(final DamageSource source) {
        if (!AntiSkillConfig.touchOnlyOffence()) return false;
        if (!(source.getEntity() instanceof LivingEntity attacker)) return false;
        // An attacker without Anti-Skill is never suppressed, even when the option is on.
        return holdsAntiSkill(attacker) && !isBareHandedTouch(source);
    }

    /**
     * The defence test: when enabled, a listed skill is suppressed on a
     * defender holding Anti-Skill.
     */
    public static boolean defenceSuppressed(final LivingEntity defender, final ResourceLocation source) {
        if (!AntiSkillConfig.suppressPhysicalDefence()) return false;
        if (source == null) return false;
        return AntiSkillConfig.suppressedSkillIds().contains(source) && holdsAntiSkill(defender);
    }

    /**
     * The flat touch allowance: each attacker may land one touch on a given
     * defender per cooldown.
     *
     * @return whether this touch may pass.
     */
    public static synchronized boolean claimTouch(final LivingEntity defender, final LivingEntity attacker) {
        final int cooldown = AntiSkillConfig.touchCooldownTicks();
        // A cooldown of zero or less turns the limit off and records nothing.
        if (cooldown <= 0) return true;

        final long now = attacker.level().getGameTime();
        // The key is ordered, defender first, so A hitting B and B hitting A have separate
        // cooldowns.
        final String key = key(defender.getUUID(), attacker.getUUID());
        final Long last = TOUCH_HISTORY.get(key);
        // With cooldown 20 and last 100, a touch at 110 is refused and one at 120 passes. If time
        // runs backwards (now 50), the touch passes and overwrites the entry.
        if (last != null && now - last < cooldown && now >= last) return false;
        TOUCH_HISTORY.put(key, now);
        return true;
    }

    private static String key(final UUID defender, final UUID attacker) {
        return defender.toString() + ':' + attacker.toString();
    }
}
