package com.chad.tensurarebalanced.gates;

import com.chad.tensurarebalanced.config.GatesConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gates Stagnator's effects: targets whose max EP exceeds the configured
 * ratio of the caster's are dropped, bosses optionally exempt. Also reads
 * mysticism's mastered Stasis Shot cooldown by reflection.
 */
public final class StagnatorGate {

    /** The common {@code c:bosses} entity type tag. */
    private static final TagKey<EntityType<?>> BOSSES =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse("c:bosses"));

    /** Mysticism's Stagnator config, looked up once by reflection. */
    private static Object stagnatorConfig;

    private static Field masteredCooldownField;

    private static boolean reflectionTried;

    private StagnatorGate() {}

    /** Whether the entity counts as a boss. */
    public static boolean isBoss(LivingEntity entity) {
        // Dragon and Wither are checked directly, so they count as bosses even when the tag does
        // not list them.
        return entity.getType().is(BOSSES)
                || entity instanceof EnderDragon
                || entity instanceof WitherBoss;
    }

    /**
     * Drop over-leveled targets and exempt bosses from a Stagnator target
     * list. Returns the original list when nothing is dropped.
     */
    public static List<LivingEntity> filterTargets(LivingEntity caster, List<LivingEntity> targets) {
        // Null or empty lists, a null caster, or a disabled gate return the list unchanged.
        if (!GatesConfig.stagnatorEnabled || targets == null || targets.isEmpty() || caster == null) {
            return targets;
        }
        // Stays null until the first drop, so when every target passes the caller gets back the
        // same list instance with no copy made.
        List<LivingEntity> kept = null;
        for (int i = 0; i < targets.size(); i++) {
            LivingEntity target = targets.get(i);
            boolean allowed = !(GatesConfig.stagnatorExemptBosses && isBoss(target))
                    && GateHelper.targetWithinEp(caster, target, GatesConfig.stagnatorEpRatio);
            if (allowed) {
                if (kept != null) {
                    kept.add(target);
                }
            } else if (kept == null) {
                // First dropped target: copy everything kept so far.
                kept = new ArrayList<>(targets.subList(0, i));
            }
        }
        return kept == null ? targets : kept;
    }

    /**
     * The mastered Stasis Shot cooldown from mysticism's config, or -1 when
     * that config cannot be reached.
     */
    public static int stasisShotMasteredCooldown() {
        // Reflection is tried once per run. A failure is remembered, and later calls return -1
        // without retrying.
        if (!reflectionTried) {
            reflectionTried = true;
            try {
                // false loads the class without running its static initialiser.
                Class<?> stagnator = Class.forName(
                        "io.github.Memoires.mysticism.ability.skill.unique.StagnatorSkill",
                        false, StagnatorGate.class.getClassLoader());
                Field configField = stagnator.getDeclaredField("CONFIG");
                configField.setAccessible(true);
                // CONFIG is read as a static field, hence the null receiver.
                Object config = configField.get(null);
                if (config != null) {
                    // getField only finds public fields, including inherited ones.
                    masteredCooldownField = config.getClass().getField("stasisShotCooldownMastered");
                    stagnatorConfig = config;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOG.info("BP4-4: mysticism's stasisShotCooldownMastered is not reachable ({}); leaving Stasis Shot alone", e.toString());
            }
        }
        if (stagnatorConfig == null || masteredCooldownField == null) {
            return -1;
        }
        try {
            // A field that is not an int (or narrower) throws here and yields -1.
            return masteredCooldownField.getInt(stagnatorConfig);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    private static final Logger LOG =
            LoggerFactory.getLogger("TensuraRebalanced/Gates");
}
