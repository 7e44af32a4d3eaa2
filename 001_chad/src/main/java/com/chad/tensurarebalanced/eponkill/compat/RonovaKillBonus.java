/*
 * Estimates the max EP the Ronova Death Field steal adds to the killer. steal checks the configs,
 * the victim's plunder tag and the killer's toggled Ronova skill, counts how many steals apply,
 * and multiplies that count by maxEPAtSteal and the configured multiplier. maxEPAtSteal applies
 * the death-penalty factor from EpOnKillCalculator and sums aura and magicule, each worked out by
 * maxAtSteal on a copy of the victim's attribute instance rather than the instance itself.
 */
package com.chad.tensurarebalanced.eponkill.compat;

import com.chad.tensurarebalanced.eponkill.EpOnKillCalculator;
import com.chad.tensurarebalanced.eponkill.KillGain;
import com.github.wal_bos.moreskills.ability.skill.shades.ronova.RonovaConfigAccess;
import com.github.wal_bos.moreskills.configs.MoreSkillsConfigs;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

/**
 * The max EP the MoreSkills Ronova Death Field adds to the killer, estimated from the victim's max
 * aura and magicule after the death penalty and capped by its spiritual limits.
 */
public final class RonovaKillBonus {
    private static final ResourceLocation RONOVA = ResourceLocation.fromNamespaceAndPath("tensuramoreskills", "ronova");
    private static final ResourceKey<MobEffect> MAGICULE_RICH_EFFECT = ResourceKey.create(Registries.MOB_EFFECT,
            ResourceLocation.fromNamespaceAndPath("trorigins", "magicule_rich"));
    // Modifier of the magicule_rich effect, left out of the victim's max magicule when it has that effect.
    private static final ResourceLocation MAGICULE_RICH_MODIFIER = ResourceLocation.fromNamespaceAndPath(
            "trorigins", "magicule_rich");

    private RonovaKillBonus() {
    }

    public static KillGain steal(ServerPlayer killer, LivingEntity killed) {
        MoreSkillsConfigs.RonovaConfig config = RonovaConfigAccess.cfg();
        if (!config.deathFieldStealSkills.get() || !config.deathFieldAddVictimEpToMax.get()
                || killed.getType().is(TensuraEntityTags.NO_SKILL_PLUNDER)) {
            return KillGain.NONE;
        }
        // A killer without the Ronova skill maps to false, the same as one with it untoggled.
        if (!SkillAPI.getSkillsFrom(killer).getSkill(RONOVA).map(SkillUtils::isSkillToggled).orElse(false)) {
            return KillGain.NONE;
        }
        // The count ends at 0, 1 or 2: one steal for any Ronova kill when that option is on, plus
        // one when the victim carries the killer's own live Death Field mark.
        int stealCount = config.deathFieldStealOnAnyRonovaKill.get() ? 1 : 0;
        CompoundTag tag = killed.getPersistentData();
        // The mark counts only while its stored expiry tick is at or after the current game time
        // and the killer is still found as an entity in the victim's server level.
        if (tag.hasUUID("RonovaDeathFieldOwner")
                && tag.getUUID("RonovaDeathFieldOwner").equals(killer.getUUID())
                && tag.getLong("RonovaDeathFieldUntil") >= killed.level().getGameTime()
                && killed.level() instanceof ServerLevel level
                && level.getEntity(killer.getUUID()) instanceof LivingEntity) {
            stealCount++;
        }
        if (stealCount == 0) {
            return KillGain.NONE;
        }
        // Each applicable steal adds the victim's max EP once, scaled by the configured multiplier.
        double steal = stealCount * maxEPAtSteal(killer, killed) * config.deathFieldEpGainMultiplier.get();
        // Unlike the other even splits, this marks magiculeFirst; a count of 2, a max EP of 500
        // and a multiplier of 1.0 give 1000, so 500 each.
        return new KillGain(steal / 2D, steal / 2D, true);
    }

    private static double maxEPAtSteal(ServerPlayer killer, LivingEntity killed) {
        double fraction = EpOnKillCalculator.deathPenaltyFactor(killer, killed);
        // If the effect is not registered this is false, and no modifier is stripped.
        boolean magiculeRich = BuiltInRegistries.MOB_EFFECT.getHolder(MAGICULE_RICH_EFFECT)
                .map(killed::hasEffect).orElse(false);
        // Only the magicule half may drop the magicule_rich modifier; the aura half always passes
        // strip as false.
        return maxAtSteal(killed, TensuraAttributes.MAX_AURA, TensuraAttributes.LIMITED_SPIRITUAL_MAX_AURA,
                fraction, false) + maxAtSteal(killed, TensuraAttributes.MAX_MAGICULE,
                TensuraAttributes.LIMITED_SPIRITUAL_MAX_MAGICULE, fraction, magiculeRich);
    }

    private static double maxAtSteal(LivingEntity killed, Holder<Attribute> max, Holder<Attribute> limit,
                                     double fraction, boolean strip) {
        AttributeInstance current = killed.getAttribute(max);
        if (current == null) {
            return 0D;
        }
        // A fresh instance with a no-op change callback, filled from the victim's by replaceFrom,
        // so the scaling and removal below touch only this copy.
        AttributeInstance imagined = new AttributeInstance(max, instance -> {});
        imagined.replaceFrom(current);
        // The fraction scales only the base value, and modifiers still apply; base 1000, fraction
        // 0.5 and an add-value modifier of 200 give 700.
        imagined.setBaseValue(current.getBaseValue() * fraction);
        if (strip) {
            imagined.removeModifier(MAGICULE_RICH_MODIFIER);
        }
        double limitValue = killed.getAttributeValue(limit);
        // A limit of 0 or less means no cap; otherwise the imagined max is capped, so 700 against
        // a limit of 600 returns 600.
        return limitValue > 0D ? Math.min(imagined.getValue(), limitValue) : imagined.getValue();
    }

}
