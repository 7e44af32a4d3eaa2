// Stand-in for Tensura's ResistSkill: a resistance or nullification skill; a resistance may evolve into its nullification.
package io.github.manasmods.tensura.ability.skill.resist;

import java.util.function.Supplier;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.config.ability.skill.ResistanceConfig;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.world.TensuraGameRules;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public class ResistSkill extends Skill {
    public static final ResistanceConfig CONFIG = ConfigRegistry.registerConfig(new ResistanceConfig());

    private final ResistType resistType;
    private final Supplier<? extends ManasSkill> nullification;
    private final TagKey<DamageType> resisted;

    public ResistSkill(ResistType resistType) { this(resistType, 0, null); }

    public ResistSkill(ResistType resistType, double acquiringMagiculeCost, Supplier<? extends ManasSkill> nullification) {
        this(resistType, acquiringMagiculeCost, nullification, null);
    }

    public ResistSkill(ResistType resistType, double acquiringMagiculeCost, Supplier<? extends ManasSkill> nullification,
                       TagKey<DamageType> resisted) {
        super(SkillType.RESISTANCE, acquiringMagiculeCost);
        this.resistType = resistType;
        this.nullification = nullification;
        this.resisted = resisted;
    }

    public ResistType getResistType() { return resistType; }

    /** Whether this skill resists damage of the source's type. */
    public boolean isDamageResisted(DamageSource source) { return resisted != null && source.is(resisted); }

    /** Whether the source's damage goes through the resistance. */
    public static boolean shouldBypass(DamageSource source, ResistSkill resist) { return source.is(DamageTypeTags.BYPASSES_RESISTANCE); }

    public static boolean isNullificationDisabled(Level level) {
        return level.getGameRules().getBoolean(TensuraGameRules.DISABLE_NULLIFICATION);
    }

    /** Replaces the resistance with its nullification, paying the nullification's cost from base max magicule. */
    public void evolveToNullification(ManasSkillInstance instance, LivingEntity entity) {
        ManasSkill form = nullification == null ? null : nullification.get();
        if (form == null) return;
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        if (!storage.learnSkill(form.createDefaultInstance(), null)) return;
        storage.forgetSkill(instance.getSkillId(), null);
        AttributeInstance max = entity.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (max != null && form instanceof Skill skill) {
            max.setBaseValue(Math.max(0, max.getBaseValue() - skill.getDefaultAcquiringMagiculeCost()));
        }
    }

    public enum ResistType { RESISTANCE, NULLIFICATION, ABSORPTION }
}
