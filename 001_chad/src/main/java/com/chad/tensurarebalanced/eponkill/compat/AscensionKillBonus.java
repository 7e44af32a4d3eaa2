/*
 * Estimates two Ascension addon kill bonuses as KillGains split evenly between the aura and
 * magicule maxes. slayerOfDragons needs the config switch, a victim in the dragons tag and a
 * learned, toggled Slayer of Dragons skill on the killer; sentence needs persistent-data keys on
 * the victim naming the killer as caster.
 */
package com.chad.tensurarebalanced.eponkill.compat;

import com.chad.tensurarebalanced.eponkill.KillGain;
import com.simplygray.tensuraaddon.AddonSkillConfig;
import com.simplygray.tensuraaddon.skill.SlayerOfDragonsSkill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * The kill bonuses granted by the Ascension addon, computed for the estimate.
 */
public final class AscensionKillBonus {
    /**
     * Entity-type tag in the ascension namespace; victims outside it never earn the dragon bonus.
     */
    private static final TagKey<EntityType<?>> DRAGONS = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("ascension", "dragons"));

    private AscensionKillBonus() {
    }

    public static KillGain slayerOfDragons(ServerPlayer killer, LivingEntity killed) {
        if (!AddonSkillConfig.SLAYER_OF_DRAGONS_ENABLED.get() || !killed.getType().is(DRAGONS)) {
            return KillGain.NONE;
        }
        // Uses the first learned SlayerOfDragonsSkill; an unlearned skill yields false, the same
        // as a learned but untoggled one.
        boolean toggled = SkillAPI.getSkillsFrom(killer).getLearnedSkills().stream()
                .filter(skill -> skill.getSkill() instanceof SlayerOfDragonsSkill)
                .findFirst()
                .map(ManasSkillInstance::isToggled)
                .orElse(false);
        if (!toggled) {
            return KillGain.NONE;
        }
        // A negative configured bonus clamps to zero before halving; a bonus of 100 gives 50 aura
        // and 50 magicule.
        double half = Math.max(0D, AddonSkillConfig.SLAYER_OF_DRAGONS_KILL_EP_BONUS.get()) * 0.5D;
        return new KillGain(half, half);
    }

    public static KillGain sentence(ServerPlayer killer, LivingEntity killed) {
        CompoundTag persistentData = killed.getPersistentData();
        // All four must hold: the expiry key exists (its value is not compared with the time), a
        // caster UUID is stored, it equals the killer's, and the player list still finds the
        // killer.
        if (!persistentData.contains("ascension:sentence_expires")
                || !persistentData.hasUUID("ascension:sentence_caster")
                || !persistentData.getUUID("ascension:sentence_caster").equals(killer.getUUID())
                // The caster must still be online.
                || killer.server.getPlayerList().getPlayer(killer.getUUID()) == null) {
            return KillGain.NONE;
        }
        IExistence existence = TensuraStorages.getExistenceFrom(killed);
        // A victim with no existence storage counts as 0 EP; the product is clamped to at least 0,
        // so 1000 EP at an absorb ratio of 0.5 gives 250 to each max.
        double ep = Math.max(0D, (existence == null ? 0D : existence.getEP())
                * AddonSkillConfig.UNBOUND_JESTER_PUNISH_EP_ABSORB.get());
        return new KillGain(ep * 0.5D, ep * 0.5D);
    }
}
