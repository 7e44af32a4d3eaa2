/*
 * Reads soul-energy state from the Mysticism mod. soulEnergyRefusal returns a red translated
 * message when a player lacks the soul energy a Unique skill would cost, and returns null whenever
 * no refusal applies. addTo copies current and maximum soul energy into a limits map under the
 * CURRENT and MAX keys.
 */
package com.chad.tensurarebalanced.progression;

import io.github.Memoires.mysticism.command.MysticismCommands;
import io.github.Memoires.mysticism.config.MysticismGeneralConfig;
import io.github.Memoires.mysticism.registry.attributes.MysticismAttributes;
import io.github.Memoires.mysticism.storage.MysticismStorages;
import io.github.Memoires.mysticism.storage.soulEnergy.ISoulEnergy;
import io.github.Memoires.mysticism.world.MysticismGameRules;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class SoulEnergyAccess {
    public static final String CURRENT = "soul_energy";
    public static final String MAX = "max_soul_energy";

    private SoulEnergyAccess() {}

    /**
     * A null result means the skill may proceed. Sub-instances, temporary skills, instances tagged
     * vicSkill or NoSoulEnergyCost, non-Skill abilities and non-player entities are all exempt
     * before any cost is computed.
     */
    public static Component soulEnergyRefusal(LivingEntity player, ManasSkillInstance instance) {
        if (instance == null || instance.isSubInstance() || instance.isTemporarySkill()) return null;
        CompoundTag tag = instance.getTag();
        if (tag != null && (tag.getBoolean("vicSkill") || tag.getBoolean("NoSoulEnergyCost"))) return null;
        if (!(instance.getSkill() instanceof Skill skill) || !(player instanceof Player target)) return null;
        if (target.hasInfiniteMaterials()
                || !target.level().getGameRules().getBoolean(MysticismGameRules.UNIQUE_SE_COST)
                || skill.getType() != Skill.SkillType.UNIQUE || instance.getMastery() < 0) return null;
        MysticismGeneralConfig config =
                ConfigRegistry.getConfig(MysticismGeneralConfig.class);
        if (config == null) return null;
        // The cost is the acquiring magicule cost times the configured multiplier. For example,
        // 20000 magicules at multiplier 0.5 requires 10000 soul energy. A result of zero or less
        // charges nothing.
        double cost = skill.getAcquiringMagiculeCost(instance) * config.General.seCostMultiplier;
        if (cost <= 0) return null;
        ISoulEnergy soulEnergy = MysticismStorages.getSoulEnergyFrom(target);
        // A player with no soul-energy storage is not refused. Refusal happens only when stored
        // energy is strictly below the cost.
        return soulEnergy == null || soulEnergy.getSoulEnergy() >= cost
                ? null
                : Component.translatable("mysticism.soulEnergy.no_skill",
                MysticismCommands.getShortenedNumber(cost), skill.getName())
                .withStyle(ChatFormatting.RED);
    }

    public static void addTo(ServerPlayer player, Map<String, Double> limits) {
        // Each read has its own try, so a failure in one still lets the other key be filled. A
        // failed read simply leaves its key absent from the map.
        try {
            ISoulEnergy soulEnergy = MysticismStorages.getSoulEnergyFrom(player);
            if (soulEnergy != null) limits.put(CURRENT, soulEnergy.getSoulEnergy());
        } catch (RuntimeException ignored) {
        }
        try {
            if (player.getAttributes() != null
                    && player.getAttributes().hasAttribute(MysticismAttributes.MAX_SOUL_ENERGY)) {
                limits.put(MAX, player.getAttributeValue(MysticismAttributes.MAX_SOUL_ENERGY));
            }
        } catch (RuntimeException ignored) {
        }
    }
}
