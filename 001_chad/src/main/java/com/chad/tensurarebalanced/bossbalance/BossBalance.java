/*
 * Loads per-entity boss rules from each listed mod's boss_balance.json when the server is about to
 * start, validates them, and rescales matching non-player living entities on the server side.
 * Entities with a rule are tracked when they join a level, and every server tick prunes dead ones
 * and passes the rest to apply. apply sets max health and attack through multiplicative modifiers,
 * derives aura, magicule and spiritual maxima from an EP budget, and grants toggled skills. It
 * records the rule revision, stage and hostility in persistent NBT, so the heavier work only
 * reruns when one of those changes. A high-priority damage listener raises dragon breath damage
 * for staged rules, and server stop clears all state.
 */
package com.chad.tensurarebalanced.bossbalance;

import com.google.gson.Gson;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.LoggerFactory;

/** Server-side, per-boss encounter budget loaded from each balance module's config. */
public final class BossBalance {
    /**
     * Fixed modifier ids let exactHealth and setAttack find and replace their own modifier instead
     * of stacking a new one on each call.
     */
    private static final ResourceLocation HEALTH = ResourceLocation.parse("tensura_rebalance_core:boss_health");
    private static final ResourceLocation ATTACK = ResourceLocation.parse("tensura_rebalance_core:boss_attack");
    /**
     * Persistent NBT keys: MARK holds the rule revision last applied (0 means never applied),
     * STAGE the stage seen at that time, and LAST_MAX_HEALTH the max health set while the rule is
     * stage-gated.
     */
    private static final String MARK = "trb.boss_balance_revision";
    private static final String STAGE = "trb.boss_balance_stage";
    private static final String LAST_MAX_HEALTH = "trb.boss_balance_max_health";
    /**
     * Only modules that are loaded are read. An entity id claimed by two modules makes the whole
     * load fail.
     */
    private static final String[] MODULES = {
            "tensura_rebalance_core", "tensura_compat_bosses_rise", "tensura_compat_fangs_n_claws",
            "tensura_compat_kings_and_monsters", "tensura_compat_archaion", "tensura_compat_mowzies_mobs",
            "tensura_cataclysm_rebalanced", "tensura_iaf_rebalanced", "tensura_irons_rebalanced",
            "tensura_starlight_rebalanced"
    };

    /**
     * Tracked entities mapped to whether they were loaded from disk. Identity keys mean entity
     * equality plays no part.
     */
    private static final Map<LivingEntity, Boolean> LOADED = new IdentityHashMap<>();
    /**
     * Per-class cache of reflective no-arg lookups by method name. Optional.empty records a
     * missing method so getMethod is not retried on every tick.
     */
    private static final Map<Class<?>, Map<String, Optional<Method>>> METHODS = new HashMap<>();
    /**
     * Replaced as a whole by load with an immutable copy. It is empty before server start, so join
     * tracks nothing until then.
     */
    private static Map<String, Rule> rules = Map.of();

    /**
     * Gson-filled rule in which zero means unused: stage4Health above 0 turns on dragon-stage
     * gating, minSizeHealth above 0 turns on size interpolation, and attack above 0 overrides the
     * attackFloor floor.
     */
    public static final class Rule {
        public int revision = 1;
        public double health;
        public double ep;
        public double attackFloor;
        public double attack;
        public double stage4Health;
        public double stage5Health;
        public double stage4EP;
        public double stage5EP;
        public double stage4Attack;
        public double stage5Attack;
        public double stage4Breath;
        public double stage5Breath;
        public double minSizeHealth;
        public double maxSizeHealth;
        public double minSizeEP;
        public double maxSizeEP;
        public List<String> skills = List.of();
        public String requiresMod = "";
        public String note = "";
    }

    private BossBalance() {}

    /**
     * Tick runs at LOWEST so it acts after other post-tick handlers. Damage runs at HIGH so the
     * breath floor is set before lower-priority handlers read the amount.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(BossBalance::load);
        NeoForge.EVENT_BUS.addListener(BossBalance::join);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, ServerTickEvent.Post.class, BossBalance::tick);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, false, LivingIncomingDamageEvent.class, BossBalance::damage);
        // Drops tracked entities and rules so nothing from one server run carries into the next.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> {
            LOADED.clear();
            rules = Map.of();
        });
    }

    /**
     * For each loaded module, the bundled file is copied to the config directory only when no copy
     * exists, so edits there are kept, and the config copy is what gets parsed. Any error is
     * rethrown naming the module, which aborts server start instead of running with partial rules.
     */
    private static void load(ServerAboutToStartEvent event) {
        Map<String, Rule> next = new LinkedHashMap<>();
        for (String module : MODULES) {
            if (!ModList.get().isLoaded(module)) continue;
            try {
                Path shipped = ModList.get().getModFileById(module).getFile()
                        .findResource(module, "boss_balance.json");
                if (!Files.isRegularFile(shipped)) continue;
                Path config = FMLPaths.CONFIGDIR.get().resolve(module).resolve("boss_balance.json");
                String defaults = Files.readString(shipped, StandardCharsets.UTF_8);
                Files.createDirectories(config.getParent());
                // CREATE_NEW fails rather than overwrites if a file appears between the exists
                // check and the write.
                if (!Files.exists(config)) Files.writeString(config, defaults, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE_NEW);
                Data data = new Gson().fromJson(Files.readString(config), Data.class);
                if (data == null || data.mobs == null) throw new IllegalArgumentException("Missing mobs object");
                for (Map.Entry<String, Rule> entry : data.mobs.entrySet()) {
                    String id = entry.getKey();
                    Rule rule = entry.getValue();
                    // Rules for an absent optional mod are skipped before the entity id check,
                    // since that mod's entity types would not be registered. A null rule is not
                    // skipped here, and validate rejects it.
                    if (rule != null && !rule.requiresMod.isEmpty() && !ModList.get().isLoaded(rule.requiresMod)) continue;
                    if (!BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.parse(id))) {
                        throw new IllegalArgumentException("Unknown entity " + id);
                    }
                    validate(rule);
                    for (String skillId : rule.skills) {
                        if (SkillAPI.getSkillRegistry().get(ResourceLocation.parse(skillId)) == null) {
                            throw new IllegalArgumentException("Unknown skill " + skillId + " on " + id);
                        }
                    }
                    // putIfAbsent returns the earlier rule when the id is already claimed, for
                    // example by the same id appearing in two modules' files.
                    if (next.putIfAbsent(id, rule) != null) {
                        throw new IllegalArgumentException("Duplicate balance owner for " + id);
                    }
                }
            } catch (Exception failure) {
                throw new IllegalStateException("Cannot load boss balance for " + module, failure);
            }
        }
        rules = Map.copyOf(next);
        LoggerFactory.getLogger("Tensura/BossBalance").info(
                "Validated {} encounter balance rules", rules.size());
    }

    /**
     * Every number must be finite and within 0 to 1e8. On top of that, health, maxSizeHealth and
     * the stage health values are capped at 100000, the attack values at 200, and the breath
     * values at 200.
     */
    private static void validate(Rule rule) {
        if (rule == null || rule.revision < 1 || rule.skills == null) throw new IllegalArgumentException("Invalid boss rule");
        for (double value : new double[]{rule.health, rule.ep, rule.attackFloor, rule.attack,
                rule.stage4Health, rule.stage5Health, rule.stage4EP, rule.stage5EP, rule.stage4Attack,
                rule.stage5Attack, rule.stage4Breath, rule.stage5Breath, rule.minSizeHealth,
                rule.maxSizeHealth, rule.minSizeEP, rule.maxSizeEP}) {
            if (!Double.isFinite(value) || value < 0.0 || value > 1.0e8) {
                throw new IllegalArgumentException("Invalid boss number " + value);
            }
        }
        if (Math.max(rule.maxSizeHealth, Math.max(rule.health, Math.max(rule.stage4Health, rule.stage5Health)))
                > 100000.0 || Math.max(rule.attack, Math.max(rule.attackFloor, Math.max(rule.stage4Attack, rule.stage5Attack)))
                > 200.0 || Math.max(rule.stage4Breath, rule.stage5Breath) > 200.0) {
            throw new IllegalArgumentException("Boss health/attack out of range");
        }
    }

    private static String id(LivingEntity entity) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
    }

    /**
     * Only server-side, non-player living entities whose type has a rule are tracked.
     * loadedFromDisk is kept so apply can tell a fresh spawn, which is filled to full, from a
     * reloaded one.
     */
    private static void join(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof LivingEntity living)
                || living instanceof Player || !rules.containsKey(id(living))) return;
        LOADED.put(living, event.loadedFromDisk());
    }

    private static void tick(ServerTickEvent.Post event) {
        // Pruning first keeps removed or dead entities from lingering in the map.
        LOADED.keySet().removeIf(entity -> entity.isRemoved() || !entity.isAlive());
        for (Map.Entry<LivingEntity, Boolean> entry : LOADED.entrySet()) {
            LivingEntity living = entry.getKey();
            // Skips each entity's first two ticks of life and any entity that is dying, either by
            // vanilla state or by the reflective checks.
            if (living.tickCount < 2 || living.deathTime > 0 || living.isDeadOrDying() || nativeDying(living)) continue;
            Rule rule = rule(living);
            // Once a rule has been applied, a rule that is neither gated nor forcing attack is
            // re-applied only every 20 ticks; other rules are re-applied every tick. Example: with
            // MARK 1, stage4Health 0 and attack 0, tickCount 41 is skipped and tickCount 40
            // applies.
            if (living.tickCount % 20 != 0 && living.getPersistentData().getInt(MARK) != 0
                    && rule.stage4Health <= 0.0 && rule.attack <= 0.0) continue;
            apply(living, entry.getValue());
        }
    }

    /**
     * A class lacking both methods yields null from call, so the result is false.
     */
    public static boolean nativeDying(LivingEntity living) {
        return Boolean.TRUE.equals(call(living, "isDying")) || Boolean.TRUE.equals(call(living, "isModelDead"));
    }

    public static Rule rule(LivingEntity living) {
        return rules.get(id(living));
    }

    /**
     * getMethod only finds public no-arg methods, inherited ones included. An invocation failure
     * becomes an IllegalStateException that propagates out of the caller.
     */
    private static Object call(LivingEntity living, String name) {
        Optional<Method> method = METHODS.computeIfAbsent(living.getClass(), ignored -> new HashMap<>())
                .computeIfAbsent(name, methodName -> {
                    try { return Optional.of(living.getClass().getMethod(methodName)); }
                    catch (NoSuchMethodException ignored) { return Optional.empty(); }
                });
        if (method.isEmpty()) return null;
        try { return method.get().invoke(living); }
        catch (ReflectiveOperationException failure) { throw new IllegalStateException("Cannot read " + name + " on " + id(living), failure); }
    }

    public static int dragonStage(LivingEntity living) {
        // A missing method or a non-number gives 0, which is below the gate of 4, so gated rules
        // treat such entities as non-hostile.
        return call(living, "getDragonStage") instanceof Number stage ? stage.intValue() : 0;
    }

    private static double size(LivingEntity living) {
        // Maps a scale of 1 to 6 onto 0 to 1. For example, 3.5 gives 2.5 / 5 = 0.5, while values
        // below 1 clamp to 0 and values above 6 clamp to 1. A missing method gives 0, which
        // selects the min values.
        return call(living, "getSeaSerpentScale") instanceof Number value
                ? Math.clamp((value.doubleValue() - 1.0) / 5.0, 0.0, 1.0) : 0.0;
    }

    private static double lerp(double min, double max, double t) {
        return min + (max - min) * t;
    }

    /**
     * Health and attack are reconciled on every call, while skills, EP and the NBT markers are
     * only written when changed is true.
     */
    public static void apply(LivingEntity living, boolean loaded) {
        Rule rule = rule(living);
        if (rule == null || nativeDying(living)) return;
        int stage = dragonStage(living);
        boolean gated = rule.stage4Health > 0.0;
        // && binds tighter than ||, so hostile is true when the rule is ungated, or when the
        // entity is at stage 4 or above and is not tame.
        boolean hostile = !gated || stage >= 4 && (!(living instanceof TamableAnimal tame) || !tame.isTame());
        CompoundTag data = living.getPersistentData();
        boolean changed = data.getInt(MARK) < rule.revision || data.getInt(STAGE) != stage
                || (gated && data.getBoolean("trb.boss_hostile") != hostile);
        // A fresh spawn that has never been applied gets its pools and health filled to full
        // instead of keeping fractions.
        boolean reset = !loaded && data.getInt(MARK) == 0;
        IExistence balanceBeforeApply = TensuraStorages.getExistenceFrom(living);
        // Fractions are taken before any maximum changes so current values can be rescaled onto
        // the new maxima. ratio returns 1 when the maximum is not positive.
        double aura = ratio(balanceBeforeApply.getAura(), living.getAttributeValue(TensuraAttributes.MAX_AURA));
        double magicule = ratio(balanceBeforeApply.getMagicule(), living.getAttributeValue(TensuraAttributes.MAX_MAGICULE));
        double spiritual = ratio(balanceBeforeApply.getSpiritualHealth(), living.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH));
        double lastMax = data.getDouble(LAST_MAX_HEALTH);
        // Requires an earlier apply, hostility now or at the previous apply, and a positive finite
        // stored maximum. Example: lastMax 500 and health 250 give a ratio of 0.5.
        boolean wasGated = gated && data.getInt(MARK) > 0 && (hostile || data.getBoolean("trb.boss_hostile"))
                && Double.isFinite(lastMax) && lastMax > 0.0;
        // While gated, keep the health fraction relative to the max health this class last applied.
        float healthRatio = (float) ratio(living.getHealth(), wasGated ? lastMax : living.getMaxHealth());

        if (changed) {
            // Missing skills are learned at mastery 1000, then toggled on. Skills that are already
            // toggled are left alone. load has already checked that each id exists in the
            // registry.
            for (String skillId : rule.skills) {
                ManasSkill skill = SkillAPI.getSkillRegistry().get(ResourceLocation.parse(skillId));
                SkillStorage skills = SkillAPI.getSkillsFrom(living);
                if (skills.getSkill(skill).isEmpty()) {
                    ManasSkillInstance instance = skill.createDefaultInstance();
                    instance.setMastery(1000.0);
                    skills.learnSkill(instance, null);
                }
                ManasSkillInstance instance = skills.getSkill(skill).orElseThrow();
                if (!instance.isToggled()) {
                    instance.setToggled(true);
                    instance.onToggleOn(living);
                    instance.markDirty();
                }
            }
        }

        // Gated at stage 5 selects stage5 values, gated at stage 4 selects stage4 values, and
        // ungated selects the base values. Non-hostile selects 0, which makes exactHealth and
        // setAttack just remove their modifiers. Ungated attack uses attack when it is above 0,
        // otherwise attackFloor.
        double health = hostile ? (gated ? stage >= 5 ? rule.stage5Health
                : rule.stage4Health : rule.health) : 0.0;
        double attack = hostile ? (gated ? stage >= 5 ? rule.stage5Attack
                : rule.stage4Attack : (rule.attack > 0.0 ? rule.attack : rule.attackFloor))
                : 0.0;
        double ep = hostile ? (gated ? stage >= 5 ? rule.stage5EP : rule.stage4EP
                : rule.ep) : 0.0;
        // The size override replaces health and EP even when the entity is non-hostile. Example:
        // min 200, max 800 and scale 0.5 give 500.
        if (rule.minSizeHealth > 0.0) {
            double scale = size(living);
            health = lerp(rule.minSizeHealth, rule.maxSizeHealth, scale);
            ep = lerp(rule.minSizeEP, rule.maxSizeEP, scale);
        }
        // Example: EP 40000 sets max aura 20000, max magicule 20000 and max spiritual health 100.
        // For gated rules, the native base values are saved once before the first overwrite so
        // they can be restored later.
        if (changed && ep > 0.0) {
            if (gated && !data.contains("trb.boss_native_aura")) {
                data.putDouble("trb.boss_native_aura", living.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue());
                data.putDouble("trb.boss_native_magicule", living.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue());
                data.putDouble("trb.boss_native_spirit", living.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH).getBaseValue());
            }
            living.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(ep * 0.5);
            living.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(ep * 0.5);
            living.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH).setBaseValue(ep / 400.0);
            balanceBeforeApply.setEP(ep);
        }
        // On a gated switch to non-hostile, the saved bases are restored and EP is set to their
        // aura plus magicule. The saved keys are then removed, so the next hostile switch captures
        // fresh values.
        if (changed && gated && !hostile && data.contains("trb.boss_native_aura")) {
            living.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(data.getDouble("trb.boss_native_aura"));
            living.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(data.getDouble("trb.boss_native_magicule"));
            living.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH).setBaseValue(data.getDouble("trb.boss_native_spirit"));
            balanceBeforeApply.setEP(living.getAttributeValue(TensuraAttributes.MAX_AURA)
                    + living.getAttributeValue(TensuraAttributes.MAX_MAGICULE));
            data.remove("trb.boss_native_aura");
            data.remove("trb.boss_native_magicule");
            data.remove("trb.boss_native_spirit");
        }
        if (changed) {
            IExistence balance = balanceBeforeApply;
            // Refills each pool to the new maximum times its earlier fraction, or to full on
            // reset. The markers written next make the following call see no change.
            balance.setAura(living.getAttributeValue(TensuraAttributes.MAX_AURA) * (reset ? 1.0 : aura));
            balance.setMagicule(living.getAttributeValue(TensuraAttributes.MAX_MAGICULE) * (reset ? 1.0 : magicule));
            balance.setSpiritualHealth(living.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH)
                    * (reset ? 1.0 : spiritual));
            balance.markDirty();
            living.getPersistentData().putInt(MARK, rule.revision);
            living.getPersistentData().putInt(STAGE, stage);
            data.putBoolean("trb.boss_hostile", hostile);
        }
        // The max health modifier is set before setHealth so the preserved ratio applies to the
        // new maximum.
        exactHealth(living, health);
        setAttack(living, attack, gated || rule.attack > 0.0);
        // Example: on reset with a positive target, health becomes the full maximum; otherwise a
        // maximum of 1000 with a ratio of 0.5 gives 500. The min call stops health from exceeding
        // the maximum.
        living.setHealth(Math.min(living.getMaxHealth(), living.getMaxHealth() * (reset && health > 0.0 ? 1.0f : healthRatio)));
        if (gated) living.getPersistentData().putDouble(LAST_MAX_HEALTH, living.getMaxHealth());
    }

    /**
     * Returns 1 when the maximum is not positive, otherwise the fraction clamped to 0 to 1.
     */
    private static double ratio(double current, double max) {
        return max <= 0.0 ? 1.0 : Math.clamp(current / max, 0.0, 1.0);
    }

    /**
     * If its own modifier already lands within 0.01 of the target, nothing is done. Otherwise the
     * modifier is removed, the value without it is measured, and target / other - 1 is added as a
     * total multiplier. Example: other 200 and target 500 give 1.5, and 200 × 2.5 = 500. A target
     * of 0 or below only removes the modifier.
     */
    private static void exactHealth(LivingEntity living, double target) {
        AttributeInstance attribute = living.getAttribute(Attributes.MAX_HEALTH);
        if (attribute == null) return;
        var current = attribute.getModifier(HEALTH);
        double currentTotal = attribute.getValue();
        if (current != null && target > 0.0 && Math.abs(currentTotal - target) < 0.01) return;
        attribute.removeModifier(HEALTH);
        if (target <= 0.0) return;
        double otherModifiers = attribute.getValue();
        if (otherModifiers <= 0.0 || Math.abs(otherModifiers - target) <= 0.01) return;
        attribute.addPermanentModifier(new AttributeModifier(HEALTH,
                target / otherModifiers - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    /**
     * Same scheme as exactHealth. When clearLegacy is false the target only raises attack, acting
     * as a floor. Example: a floor of 20 against 30 adds nothing, while against 10 it adds 1.0 to
     * reach 20.
     */
    private static void setAttack(LivingEntity living, double target, boolean clearLegacy) {
        AttributeInstance attribute = living.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attribute == null) return;
        if (attribute.getModifier(ATTACK) != null && Math.abs(attribute.getValue() - target) < 0.01) return;
        attribute.removeModifier(ATTACK);
        double otherModifiers = attribute.getValue();
        if (target <= 0.0 || otherModifiers <= 0.0
                || (!clearLegacy && target <= otherModifiers)) return;
        if (Math.abs(otherModifiers - target) <= 0.01) return;
        attribute.addPermanentModifier(new AttributeModifier(ATTACK,
                target / otherModifiers - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    /**
     * Follows projectile owners, then ownable owners, for up to 4 hops and returns the first
     * living entity that is not owned by another. It returns null if the chain reaches null or a
     * non-living entity, or runs past 4 hops. The self-owner check stops an entity that owns
     * itself from looping.
     */
    public static LivingEntity owner(Entity source) {
        for (int depth = 0; source != null && depth < 4; depth++) {
            if (source instanceof Projectile projectile) source = projectile.getOwner();
            else if (source instanceof OwnableEntity owned && owned.getOwner() != null
                    && owned.getOwner() != source) source = owned.getOwner();
            else return source instanceof LivingEntity living ? living : null;
        }
        return null;
    }

    /**
     * The attacker is resolved from the causing entity, falling back to the direct entity. Only
     * untamed, non-player attackers with gated rules at stage 4 or above qualify. The three dragon
     * breath types are raised to at least the stage breath value and never lowered. Example: stage
     * 5 breath 60 against an incoming 25 gives 60.
     */
    private static void damage(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        LivingEntity attacker = owner(source.getEntity());
        if (attacker == null) attacker = owner(source.getDirectEntity());
        if (attacker == null || attacker instanceof Player) return;
        Rule rule = rule(attacker);
        if (rule == null || rule.stage4Health <= 0.0 || attacker instanceof TamableAnimal tame
                && tame.isTame()) return;
        int stage = dragonStage(attacker);
        if (stage < 4) return;
        // A source without a registry key yields an empty string, which matches none of the breath
        // types.
        String type = source.typeHolder().unwrapKey().map(key -> key.location().toString()).orElse("");
        if (type.equals("iceandfire:dragon_fire") || type.equals("iceandfire:dragon_ice")
                || type.equals("iceandfire:dragon_lightning")) {
            event.setAmount(Math.max(event.getAmount(), (float) (stage >= 5
                    ? rule.stage5Breath : rule.stage4Breath)));
        }
    }

    /**
     * Expected JSON shape: a top-level "mobs" object mapping entity ids to rules.
     */
    private record Data(Map<String, Rule> mobs) {}
}
