/*
 * Mirrors tr_nightmare boss rewards for the estimate: it looks up the victim's type in
 * BossRewards, skips types in the mod's private no-reward set, and returns integer-truncated aura
 * and magicule amounts. The no-reward set is read once by reflection and cached in a static field.
 */
package com.chad.tensurarebalanced.eponkill.compat;

import com.chad.tensurarebalanced.eponkill.KillGain;
import com.github.hvnbael.trnightmare.handler.BossRewards;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.lang.reflect.Field;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * The EP reward tr_nightmare grants for a boss kill: the boss's base EP times 0.1, times the boss's
 * gain attribute as a percentage, times the EP gain game rule, times the killer's alignment
 * multiplier. Bosses listed in the mod's no-reward set give nothing.
 */
public final class NightmareBossReward {
    /**
     * Filled on the first call to noEpBosses and reused afterwards.
     */
    private static Set<?> noEpBosses;

    private NightmareBossReward() {
    }

    public static KillGain reward(ServerPlayer killer, LivingEntity killed) {
        ResourceLocation typeId = BuiltInRegistries.ENTITY_TYPE.getKey(killed.getType());
        BossRewards.RewardEntry entry = BossRewards.get(typeId);
        // The entry check runs first, so an unlisted type returns before any reflective read.
        if (entry == null || noEpBosses().contains(typeId)) {
            return KillGain.NONE;
        }
        Alignment alignment = TensuraStorages.getExistenceFrom(killer).getAlignment();
        int multiplier = killed.level().getGameRules().getInt(TensuraGameRules.EP_GAIN_MULTIPLIER);
        // Each half is truncated to int on its own; base EP 10000, gain attribute 100, rule 1 and
        // alignment multiplier 1 give 10000 × 0.1 × 100 / 100 = 1000.
        int gainedMp = (int) (entry.baseEp() * 0.1D
                * killed.getAttributeValue(TensuraAttributes.MAGICULE_GAIN) / 100D
                * multiplier * alignment.getMagiculeGainMultiplier());
        int gainedEp = (int) (entry.baseEp() * 0.1D
                * killed.getAttributeValue(TensuraAttributes.AURA_GAIN) / 100D
                * multiplier * alignment.getAuraGainMultiplier());
        // gainedEp comes from AURA_GAIN, so it fills the aura slot and gainedMp the magicule slot.
        return new KillGain(gainedEp, gainedMp);
    }

    private static Set<?> noEpBosses() {
        if (noEpBosses == null) {
            try {
                // A failed lookup becomes IllegalStateException and leaves the field null, so the
                // next call tries again.
                Field field = BossRewards.class.getDeclaredField("NO_EP_REWARD_BOSSES");
                field.setAccessible(true);
                noEpBosses = (Set<?>) field.get(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return noEpBosses;
    }
}
