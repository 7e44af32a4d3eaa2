package com.chad.tensurarebalanced.skillnumbers;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * The evaluation context for a single viewer: the entity holding the skill (or null), the skill
 * being described, and the values the formulas read.
 *
 * <p>Skill state ({@link #owned}, {@link #mastered}, {@link #toggled}) is read from the
 * {@link ManasSkillInstance}. Another skill's instance is available via {@link #other(ResourceLocation)}.
 *
 * <p>{@link #memo(String, Supplier)} caches one evaluation per key for this context.
 */
public final class NumbersContext {
    private final LivingEntity viewer;
    private final ResourceLocation skillId;
    private final ManasSkillInstance instance;
    /**
     * This is a plain HashMap with no locking, and it lives only as long as this context.
     */
    private final Map<String, Double> memo = new HashMap<>();

    public NumbersContext(LivingEntity viewer, ResourceLocation skillId, ManasSkillInstance instance) {
        this.viewer = viewer;
        this.skillId = skillId;
        this.instance = instance;
    }

    /** Context bound to a known instance. */
    public static NumbersContext of(LivingEntity viewer, ManasSkillInstance instance) {
        // instance must be non-null because its skill id is read here.
        return new NumbersContext(viewer, instance.getSkillId(), instance);
    }

    /** Context for a skill id alone; resolves the viewer's instance when there is one. */
    public static NumbersContext of(LivingEntity viewer, ResourceLocation skillId) {
        // A null viewer yields a context with no instance, so owned, learned, mastered and toggled
        // are all false.
        ManasSkillInstance resolved = null;
        if (viewer != null) {
            resolved = SkillAPI.getSkillsFrom(viewer).getSkill(skillId).orElse(null);
        }
        return new NumbersContext(viewer, skillId, resolved);
    }

    public LivingEntity viewer() { return viewer; }

    public ResourceLocation skillId() { return skillId; }

    public ManasSkillInstance instance() { return instance; }

    /**
     * Null when the viewer does not own the skill.
     */
    public ManasSkill skill() { return instance == null ? null : instance.getSkill(); }

    /** True iff the viewer actually owns this skill. */
    public boolean owned() { return instance != null; }

    /** True iff the skill's mastery is not negative. */
    public boolean learned() { return instance != null && instance.getMastery() >= 0; }

    /** True iff the viewer has mastered the skill, as reported by the instance. */
    public boolean mastered() {
        // A context built from an instance with a null viewer reports not mastered.
        if (viewer == null || instance == null) return false;
        return instance.isMastered(viewer);
    }

    /** True iff the viewer currently has the skill toggled on. */
    public boolean toggled() { return instance != null && instance.isToggled(); }

    /** Live instance of another skill on this viewer, for cross-skill gates. */
    public Optional<ManasSkillInstance> other(ResourceLocation otherId) {
        if (viewer == null) return Optional.empty();
        return SkillAPI.getSkillsFrom(viewer).getSkill(otherId);
    }

    /**
     * The energy and health readers return 0 for a null viewer, so formulas still evaluate without
     * one.
     */
    public double maxHealth() { return viewer == null ? 0.0 : (double) viewer.getMaxHealth(); }
    /** Max Magicule via EnergyHelper. */
    public double maxMagicule() { return viewer == null ? 0.0 : EnergyHelper.getMaxMagicule(viewer); }
    public double maxAura() { return viewer == null ? 0.0 : EnergyHelper.getMaxAura(viewer); }
    public double maxEp() { return viewer == null ? 0.0 : EnergyHelper.getMaxEP(viewer); }
    public double magicule() {
        if (viewer == null) return 0.0;
        IExistence existence = TensuraStorages.getExistenceFrom(viewer);
        // A missing existence reads as 0 magicule rather than failing.
        return existence == null ? 0.0 : existence.getMagicule();
    }
    public double aura() {
        if (viewer == null) return 0.0;
        IExistence existence = TensuraStorages.getExistenceFrom(viewer);
        return existence == null ? 0.0 : existence.getAura();
    }

    /** Current value of an attribute, or 0 if the attribute is absent for this viewer. */
    public double attribute(Holder<Attribute> attribute) {
        // The attribute is checked first, so one the entity lacks reads as 0.
        return viewer != null && viewer.getAttributes() != null && viewer.getAttributes().hasAttribute(attribute)
                ? viewer.getAttributeValue(attribute) : 0.0;
    }

    /** Cache one formula evaluation under {@code key} for this context's lifetime. */
    public Double memo(String key, Supplier<Double> supplier) {
        // containsKey is used instead of testing get() for null, so a supplier that returned null
        // is cached and is not run again.
        if (memo.containsKey(key)) return memo.get(key);
        Double value = supplier.get();
        memo.put(key, value);
        return value;
    }
}
