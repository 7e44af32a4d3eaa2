package com.chad.tensurarebalanced.compat;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.TensuraCostsSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.aspectual.gravity.BurdenMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.gravity.FloatMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.recovery.AntidoteMagic;
import io.github.manasmods.tensura.ability.magic.spiritual.necromancy.CurseMagic;

/**
 * Applies a configured {@code TensuraCostsSection} cooldown to a spell, matched by the skill's class
 * ({@code CurseMagic}, {@code FloatMagic}, {@code BurdenMagic}, {@code AntidoteMagic}).
 */
public final class SpellCooldowns {
    private SpellCooldowns() {}

    /**
     * Sets {@code slot}'s cooldown to the configured value when {@code skill} is one of the four
     * retuned spells, unless the slot is already cooling down or the configured value is
     * {@code <= 0}.
     */
    public static void apply(Object skill, ManasSkillInstance instance, int slot) {
        // 0 means the skill is none of the four spells, so nothing is set.
        int cooldown = 0;
        // The first matching class wins, so a skill matching several of these checks gets only the
        // first cooldown.
        if (skill instanceof CurseMagic) {
            cooldown = SkillFixesConfig.get(TensuraCostsSection.CURSE_COOLDOWN, 10);
        } else if (skill instanceof FloatMagic) {
            cooldown = SkillFixesConfig.get(TensuraCostsSection.FLOAT_COOLDOWN, 3);
        } else if (skill instanceof BurdenMagic) {
            cooldown = SkillFixesConfig.get(TensuraCostsSection.BURDEN_COOLDOWN, 2);
        } else if (skill instanceof AntidoteMagic) {
            cooldown = SkillFixesConfig.get(TensuraCostsSection.ANTIDOTE_COOLDOWN, 3);
        }
        // A slot already on cooldown is neither extended nor shortened. A configured value of 0 or
        // less turns the override off for that spell.
        if (cooldown > 0 && !instance.onCoolDown(slot)) {
            instance.setCoolDown(cooldown, slot);
        }
    }
}
