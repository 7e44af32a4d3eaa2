package com.chad.tensurarebalanced.eponkill;

import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.eponkill.compat.AscensionKillBonus;
import com.chad.tensurarebalanced.eponkill.compat.EliteTensuraPvp;
import com.chad.tensurarebalanced.eponkill.compat.NightmareBossReward;
import com.chad.tensurarebalanced.eponkill.compat.RonovaKillBonus;
import com.chad.tensurarebalanced.party.PartyEpSplit;
import com.chad.tensurarebalanced.progression.DeathPenalty;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.entity.ai.behaviour.TensuraBehaviourHelper;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.dimension.TensuraDimensions;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BP4-18: estimates the EP a kill pays out - Tensura's own gain, Predator's Mark and the addon
 * bonuses, without applying any of it.
 */
public final class EpOnKillCalculator {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced");

    // Addon content looked up by id; the lookups come back empty when the addon is missing.
    private static final ResourceKey<Enchantment> PREDATORS_MARK =
            ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("elitetensura", "predators_mark"));
    private static final ResourceKey<MobEffect> COMPLETE_CONCEALMENT =
            ResourceKey.create(Registries.MOB_EFFECT, ResourceLocation.fromNamespaceAndPath("trnightmare", "complete_concealment"));
    private static final ResourceLocation FOURTH_WALL =
            ResourceLocation.fromNamespaceAndPath("mysticism", "fourth_wall");
    private static final ResourceLocation RESTRICTED =
            ResourceLocation.fromNamespaceAndPath("mysticism", "restricted");

    /**
     * The compat bonuses {@link #compute} adds, each only while its mod is loaded.
     */
    private static final List<AddonBonus> ADDON_BONUSES = List.of(
            new AddonBonus("trnightmare", "sentient boss reward",
                    (player, dead) -> NightmareBossReward.reward(player, dead)),
            new AddonBonus("ascension", "Unbound Jester Sentence",
                    (player, dead) -> AscensionKillBonus.sentence(player, dead)),
            new AddonBonus("ascension", "Slayer of Dragons",
                    (player, dead) -> AscensionKillBonus.slayerOfDragons(player, dead)),
            new AddonBonus("tensuramoreskills", "Ronova steal",
                    (player, dead) -> RonovaKillBonus.steal(player, dead)));

    /** Set once elitetensura's PvP config can't be read; it isn't asked again after that. */
    private static boolean pvpConfigBroken;

    private EpOnKillCalculator() {
    }

    /**
     * Whether the dead entity's EP is hidden from the killer: far more EP than the killer's analysis
     * level covers, Complete Concealment, or a toggled Fourth Wall.
     */
    public static boolean isHiddenFrom(ServerPlayer killer, LivingEntity dead) {
        // The cast drops fractional levels, so level 1.9 gives 1.5. At level 2 the ratio is 2.0,
        // so a target with more than twice the killer's max EP is hidden.
        float hideRatio = 1 + 0.5f * (int) killer.getAttributeValue(TensuraAttributes.ANALYSIS_LEVEL);
        if (EnergyHelper.getMaxEP(dead) > hideRatio * EnergyHelper.getMaxEP(killer)) {
            return true;
        }
        if (BuiltInRegistries.MOB_EFFECT.getHolder(COMPLETE_CONCEALMENT)
                .map(dead::hasEffect).orElse(false)) {
            return true;
        }
        return SkillAPI.getSkillsFrom(dead).getSkill(FOURTH_WALL)
                .map(SkillUtils::isSkillToggled).orElse(false);
    }

    /** The EP actually paid for {@code dead}. */
    public static double compute(ServerPlayer killer, LivingEntity dead) {
        List<KillGain> fragments = new ArrayList<>();

        // Null means the kill drops no EP. Predator's Mark is then skipped too, since it depends
        // on the base gain.
        KillGain base = tensuraKillGain(killer, dead);
        if (base != null) {
            double partyShare = PartyEpSplit.hudShareFactor(killer, dead);
            // The mark is computed from the already scaled base and then scaled again. Addon
            // bonuses are never party-scaled.
            base = base.scaled(partyShare);
            fragments.add(base);
            fragments.add(predatorsMark(killer, dead, base).scaled(partyShare));
        }
        for (AddonBonus bonus : ADDON_BONUSES) {
            fragments.add(bonus.apply(killer, dead));
        }

        return paidAfterNamingVeto(killer, fragments);
    }

    private static KillGain tensuraKillGain(ServerPlayer killer, LivingEntity dead) {
        // The gain computed with false is only a gate, and the amount comes from the true call
        // below.
        if (dead.getType().is(TensuraEntityTags.EP_DROP_EXCLUDED)
                || EnergyHelper.getEPGain(dead, killer, false) <= 0) {
            return null;
        }
        IExistence existence = TensuraStorages.getExistenceFrom(dead);
        if (existence == null || existence.isSkippingEPDrop()) {
            return null;
        }
        float multiplier = dead.level().getGameRules().getInt(TensuraGameRules.EP_GAIN_MULTIPLIER);
        double computed = EnergyHelper.getEPGain(dead, killer, true) * multiplier
                * ProgressionConfig.baseKillMultiplier();
        return GainDryRun.run(killer, dead, computed);
    }

    private static KillGain predatorsMark(ServerPlayer killer, LivingEntity dead, KillGain base) {
        ItemStack held = killer.getMainHandItem();
        if (held.isEmpty()) {
            return KillGain.NONE;
        }
        int tier = killer.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(PREDATORS_MARK).map(enchantment -> EnchantmentHelper.getItemEnchantmentLevel(enchantment, held)).orElse(0);
        if (tier <= 0) {
            return KillGain.NONE;
        }
        int multiplier = dead.level().getGameRules().getInt(TensuraGameRules.EP_GAIN_MULTIPLIER);
        // 5% per level of the EP gain left after the base gain
        double chancePercent = epGainAfter(killer, dead, base) * multiplier * 0.05 * tier;
        return GainDryRun.run(killer, dead, chancePercent).scaled(deathPenaltyFactor(killer, dead));
    }

    /** The EP gain once the base gain has landed: reduced by 1% for each full multiple of it the killer's aura and magicule reach, up to the configured cap. */
    private static double epGainAfter(ServerPlayer killer, LivingEntity dead, KillGain base) {
        double full = EnergyHelper.getEPGain(dead, killer, false);
        // Against players, full is returned before any reduction.
        if (dead.getType().equals(EntityType.PLAYER)) {
            return full;   // player kills aren't reduced
        }
        double aura = baseAfter(killer, TensuraAttributes.MAX_AURA, TensuraAttributes.LIMITED_SPIRITUAL_MAX_AURA, base.aura());
        double magicule = baseAfter(killer, TensuraAttributes.MAX_MAGICULE, TensuraAttributes.LIMITED_SPIRITUAL_MAX_MAGICULE, base.magicule());
        // Only whole multiples count. With full 1000 and aura plus magicule 3500, the reduction is
        // 3%, capped at maxEPReductionPercentage.
        double percent = Mth.clamp(0.01 * (int) ((aura + magicule) / full),
                0, EnergyHelper.CONFIG.maxEPReductionPercentage / 100.);
        return full * (1 - percent);
    }

    /** Base value plus {@code add}, capped by the {@code limit} attribute when that is positive. */
    private static double baseAfter(LivingEntity killer, Holder<Attribute> naked, Holder<Attribute> limit, double add) {
        AttributeInstance natural = killer.getAttribute(naked);
        if (natural == null) {
            return 0;
        }
        double after = natural.getBaseValue() + add;
        double cap = killer.getAttributeValue(limit);
        // A limit of 0 or less means no cap.
        return cap > 0 ? Math.min(after, cap) : after;
    }

    /**
     * The share of a bonus left after the dead entity's death penalty.
     */
    public static double deathPenaltyFactor(ServerPlayer killer, LivingEntity dead) {
        // A dead entity without a race, or a creative-mode killer, gives the full share.
        if (RaceAPI.getRaceFrom(dead).getRace().isEmpty() || killer.getAbilities().instabuild) {
            return 1;
        }
        if (dead instanceof Player && blocksPvpEpTransfer()) {
            return 1;   // elitetensura's PvP.blockEpTransfer
        }
        double deathLost = DeathPenalty.fraction(dead);
        // For example, a death fraction of 0.25 leaves 0.75.
        return deathLost > 0 ? 1 - deathLost : 1;
    }

    private static boolean blocksPvpEpTransfer() {
        // After one failed read, the PvP block is treated as off for the rest of the session.
        if (pvpConfigBroken || !ModList.get().isLoaded("elitetensura")) {
            return false;
        }
        try {
            return EliteTensuraPvp.blocksEpTransfer();
        } catch (RuntimeException | LinkageError e) {
            pvpConfigBroken = true;
            LOG.warn("EP OnKill: can't read elitetensura's PvP.blockEpTransfer any more: {}", e.toString());
            return false;
        }
    }

    /**
     * The total of all fragments; when mass naming is due, the gain it takes is deducted - every
     * such part inside the Boss Area (unless Boss Area naming is on), otherwise only the first.
     */
    private static double paidAfterNamingVeto(ServerPlayer killer, List<KillGain> fragments) {
        double sum = 0;
        for (KillGain fragment : fragments) {
            sum += fragment.total();
        }
        if (!isMassNamingDue(killer)) {
            return sum;
        }
        // Aura counts toward naming only with Restricted, and only if it is usable (mastery not
        // negative) and not temporary.
        boolean askByName = SkillAPI.getSkillsFrom(killer).getSkill(RESTRICTED)
                .map(skill -> skill.getMastery() >= 0 && !skill.isTemporarySkill()).orElse(false);
        boolean bossAreaVeto = !TensuraBehaviourHelper.CONFIG.Boss.bossAreaName
                && killer.level().dimension().equals(TensuraDimensions.BOSS_AREA);

        for (KillGain fragment : fragments) {
            // The parts are checked in the fragment's own order. The magicule part always counts
            // toward naming.
            double first = fragment.magiculeFirst() ? fragment.magicule() : fragment.aura();
            double second = fragment.magiculeFirst() ? fragment.aura() : fragment.magicule();
            boolean firstByName = fragment.magiculeFirst() ? true : askByName;
            boolean secondByName = fragment.magiculeFirst() ? askByName : true;

            if (first > 0 && firstByName) {
                sum -= first;
                // Outside the Boss Area veto, only the first deduction is made. Inside it, every
                // naming part of every fragment is deducted.
                if (!bossAreaVeto) break;
            }
            if (second > 0 && secondByName) {
                sum -= second;
                if (!bossAreaVeto) break;
            }
        }
        return sum;
    }

    /**
     * An unnamed, nameable killer with enough raid wins or human kills for mass naming.
     */
    private static boolean isMassNamingDue(ServerPlayer killer) {
        IExistence existence = TensuraStorages.getExistenceFrom(killer);
        // Killers that are already named or not nameable never trigger mass naming.
        if (existence == null || !existence.isNameable() || existence.getName() != null) {
            return false;
        }
        return killer.getStats().getValue(Stats.CUSTOM.get(Stats.RAID_WIN)) >= TensuraRace.BASE_CONFIG.massNamingRaid
                || existence.getHumanKill() >= TensuraRace.BASE_CONFIG.massNamingHuman;
    }

    /**
     * One compat bonus: the mod it belongs to, the call, and a name for its warn line. A bonus that
     * throws once is left out from then on.
     */
    private static final class AddonBonus {

        private final String modId;

        private final String name;

        private final BiFunction<ServerPlayer, LivingEntity, KillGain> reward;

        /**
         * This is set after the first failure and never cleared, so a mismatched addon is skipped
         * until restart.
         */
        private boolean broken;

        private AddonBonus(String modId, String name, BiFunction<ServerPlayer, LivingEntity, KillGain> reward) {
            this.modId = modId;
            this.name = name;
            this.reward = reward;
        }

        private KillGain apply(ServerPlayer player, LivingEntity dead) {
            // The mod check comes first, so the compat call is only reached while its mod is
            // loaded.
            if (broken || !ModList.get().isLoaded(modId)) {
                return KillGain.NONE;
            }
            try {
                return reward.apply(player, dead);
            } catch (RuntimeException | LinkageError e) {
                broken = true;
                LOG.warn("EP OnKill: leaving out the {} bonus, {} no longer matches: {}", name, modId, e.toString());
                return KillGain.NONE;
            }
        }
    }
}
