/*
 * Registers three Resist skills that cover zz_test:spells and checks what they expose. It checks
 * the form lookup through DefenceQuery, the per-hit multipliers from ResistMultiplier, including
 * the player-caused floor and the effect of the bypass level, and which skill StrongestDefence
 * keeps. Rimuru holds switched-on instances for the multiplier checks, and Hinata causes the
 * player hit. Hinata is later awakened, learns the skills and, one tick later, has the Resistance
 * converted at the Nullification's magicule price.
 */
package com.chad.tensurarebalanced.defence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * What MixinResistSkillDefence gives every ResistSkill (here a ResistSkill that implements the two interfaces the same
 * way): its Nullification form and its multiplier for a hit, read by post-awakening conversion and StrongestDefence.
 * The test data tags minecraft:magic as zz_test:spells, the damage these skills resist.
 */
class ResistSkillDefenceTest {
    /**
     * Each skill passes this tag as the damage it covers. Magic is in it and generic damage is
     * not, which is why generic hits come back at 1.0.
     */
    static final TagKey<DamageType> SPELLS = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("zz_test:spells"));

    /**
     * A null form means the skill has no Nullification form.
     */
    static class Resist extends ResistSkill implements NullificationFormAccess, ResistSkillAccess {
        final Supplier<? extends ManasSkill> form;

        /**
         * The cost is used as the conversion price. The Nullification's cost of 1000 is why
         * Hinata's max magicules drop from 5000 to 4000.
         */
        Resist(ResistType type, double cost, Supplier<? extends ManasSkill> form) {
            super(type, cost, form, SPELLS);
            this.form = form;
        }

        @Override
        public ManasSkill tensuraRebalanced$nullificationForm() { return form == null ? null : form.get(); }

        @Override
        public float tensuraRebalanced$defenceMultiplier(ManasSkillInstance instance, LivingEntity player, DamageSource source,
                                                         float amount) {
            // This delegates to the real shared rule, so the assertions exercise ResistMultiplier
            // itself.
            return ResistMultiplier.of(this, instance, player, source, amount);
        }
    }

    /**
     * The supplier is resolved at once, so the test holds the registered instance, which is the
     * same object the assertSame checks compare against.
     */
    static Resist register(String id, ResistSkill.ResistType type, double cost, Supplier<? extends ManasSkill> form) {
        return SkillAPI.getSkillRegistry().register(ResourceLocation.parse(id), () -> new Resist(type, cost, form)).get();
    }

    /**
     * Stores a switched-on default instance on the player and returns it, so each multiplier call
     * gets the instance the player holds.
     */
    static ManasSkillInstance on(ServerPlayer player, ManasSkill skill) {
        ManasSkillInstance instance = skill.createDefaultInstance();
        instance.setToggled(true);
        SkillAPI.getSkillsFrom(player).updateSkill(instance, false);
        return instance;
    }

    @Test
    void resistancesReportFormAndMultiplierAndConvertAfterAwakening() {
        StandInLauncher launcher = TestHost.start("resist_defence");
        Resist nullification = register("zz_test:spell_nullification", ResistSkill.ResistType.NULLIFICATION, 1000, null);
        // The resistance points to the Nullification through a supplier; holy is given none.
        Resist resistance = register("zz_test:spell_resistance", ResistSkill.ResistType.RESISTANCE, 0, () -> nullification);
        Resist holy = register("zz_test:holy_resistance", ResistSkill.ResistType.RESISTANCE, 0, null);
        assertSame(nullification, DefenceQuery.nullificationFormOf(resistance));
        assertNull(DefenceQuery.nullificationFormOf(holy));

        ServerPlayer rimuru = launcher.login("Rimuru");
        ServerPlayer hinata = launcher.login("Hinata");
        ManasSkillInstance res = on(rimuru, resistance);
        ManasSkillInstance nul = on(rimuru, nullification);
        // One magic source has no attacker, and the other is caused by Hinata.
        DamageSource spell = rimuru.damageSources().magic();
        DamageSource byPlayer = rimuru.damageSources().source(DamageTypes.MAGIC, hinata);
        // This floor gives a player-caused hit on a Nullification 0.1 instead of 0. Expected
        // results: the Resistance takes 0.5 of a spell and 1.0 of generic damage, and the
        // Nullification takes 0 of a spell and 0.1 of Hinata's hit.
        ResistSkill.CONFIG.nullificationDamageMultiplier = 0.1;
        assertEquals(List.of(0.5F, 1.0F, 0.0F, 0.1F), List.of(resistance.tensuraRebalanced$defenceMultiplier(res, rimuru, spell, 5),
                resistance.tensuraRebalanced$defenceMultiplier(res, rimuru, rimuru.damageSources().generic(), 5),
                nullification.tensuraRebalanced$defenceMultiplier(nul, rimuru, spell, 5),
                nullification.tensuraRebalanced$defenceMultiplier(nul, rimuru, byPlayer, 5)));
        // Bypass level 1 demotes a Nullification to a Resistance's share and lets a Resistance's hit through.
        spell.tensura$setResistanceBypassLevel(1);
        // At bypass level 1 on the same spell source, the Nullification drops to 0.5 and the
        // Resistance lets the full hit through at 1.0.
        assertEquals(List.of(0.5F, 1.0F), List.of(nullification.tensuraRebalanced$defenceMultiplier(nul, rimuru, spell, 5),
                resistance.tensuraRebalanced$defenceMultiplier(res, rimuru, spell, 5)));
        // Only the strongest covering skill applies to a hit.
        DamageSource fresh = rimuru.damageSources().magic();
        // The fresh source has no bypass level. The Resistance at 0.5 is outranked because
        // Rimuru's Nullification gives 0 for the same hit; the Nullification itself is not
        // outranked, and for generic damage no skill covers the hit.
        assertEquals(List.of(true, false, false), List.of(StrongestDefence.isOutranked(resistance, rimuru, fresh, 5, 0.5F),
                StrongestDefence.isOutranked(nullification, rimuru, fresh, 5, 0F),
                StrongestDefence.isOutranked(resistance, rimuru, rimuru.damageSources().generic(), 5, 1F)));

        // After awakening, a finished Resistance converts into its Nullification, switched on, for its price.
        TensuraStorages.getExistenceFrom(hinata).setTrueHero(true);
        // With 5000 max magicules, the price of 1000 leaves 4000.
        hinata.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(5000);
        SkillAPI.getSkillsFrom(hinata).learnSkill(resistance);
        // holy_resistance has no form, so it stays as it is.
        SkillAPI.getSkillsFrom(hinata).learnSkill(holy);
        // Conversion happens on the tick after the skills are learned, not at the moment of
        // learning.
        launcher.tick(1);
        var skills = SkillAPI.getSkillsFrom(hinata);
        assertEquals(List.of(false, true, true), List.of(skills.getSkill(resistance).isPresent(),
                skills.getSkill(nullification).map(ManasSkillInstance::isToggled).orElse(false), skills.getSkill(holy).isPresent()));
        assertEquals(4000, hinata.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue());
    }
}
