/*
 * Exercises the Ascension add-on's skill gates by calling the mixins' handler methods directly
 * through reflection. A lambda Operation takes the place of the add-on call each handler wraps.
 * Test entity types are registered in @BeforeAll before the shared server starts. Mobs have their
 * max magicule set as their EP so the strength ratios can be traced with numbers. Each test checks
 * both the handler's result and the translation key of the last message shown to the caster. They
 * cover Majin candy and upkeep, the Bubble Majin beam, One Who Seals' suppression and stone cap,
 * the Sealer scan, and the reset-cooldown guard, whose config the last test edits and reloads.
 */
package com.chad.tensurarebalanced.skillfixes.addons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.ascension.mixin.MixinBubbleMajinSkill;
import com.chad.tensurarebalance.ascension.mixin.MixinNewUltimateResetLoops;
import com.chad.tensurarebalance.ascension.mixin.MixinOneWhoSealsSkill;
import com.chad.tensurarebalance.ascension.mixin.MixinSealerRestored;
import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.config.skillfixes.MajinCandySection;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.simplygray.tensuraaddon.skill.GodOfFortuneSkill;
import com.simplygray.tensuraaddon.skill.OneWhoSealsSkill;
import com.simplygray.tensuraaddon.skill.RulerOfDeathSkill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Ascension skill gates through the project code their mixins call, with skillfixes.toml's defaults; the
 * mixins' own handlers run where they can, the add-on's wrapped call as their operation. The test tags put
 * zz_test:golem in tensura:no_skill_plunder and zz_test:guarded in tensura:no_plundering.
 */
class AscensionSkillGatesTest {
    /**
     * A plain hostile mob. zz_test:victim and zz_test:golem both use it and differ only by
     * registry id, and so by the tags they fall under.
     */
    static class Victim extends Monster {
        Victim(EntityType<Victim> type, Level level) { super(type, level); }
    }

    static EntityType<Victim> victim, golem;
    static EntityType<WitherBoss> wither;
    static EntityType<ArmorStand> stand;
    static StandInLauncher launcher;
    static ServerLevel level;

    /**
     * Registers a MONSTER-category type under id directly in the entity registry and returns it
     * for later create calls.
     */
    static <T extends LivingEntity> EntityType<T> type(String id, EntityType.EntityFactory<T> factory) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse(id), EntityType.Builder.of(factory, MobCategory.MONSTER).build(id));
    }

    @BeforeAll
    static void boot() {
        // All four types are registered before TestHost.start, so they exist when the server loads
        // its data.
        victim = type("zz_test:victim", Victim::new);
        golem = type("zz_test:golem", Victim::new);
        wither = type("zz_test:wither", WitherBoss::new);
        stand = type("zz_test:stand", ArmorStand::new);
        launcher = TestHost.start("ascension-gates");
        level = launcher.server().overworld();
    }

    /**
     * Sets only the base value of MAX_MAGICULE. Current magicule is left as it is; the upkeep
     * check sets that separately.
     */
    static <T extends LivingEntity> T withEp(T entity, double magicule) {
        entity.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(magicule);
        return entity;
    }

    /**
     * Creates the mob in the shared overworld without adding it to the level.
     */
    static <T extends LivingEntity> T mob(EntityType<T> type, double magicule) {
        return withEp(type.create(level), magicule);
    }

    /**
     * Finds the handler by name only and invokes the first declared method with that name. For a
     * mixin instance, its superclass is searched and the instance is the receiver. For a Class
     * argument, the handler is treated as static and gets a null receiver. Overloads are not told
     * apart, and NoSuchMethodException is thrown when no method has the name.
     */
    static Object run(Object mixin, String handler, Object... args) throws Exception {
        Class<?> type = mixin instanceof Class<?> c ? c : mixin.getClass().getSuperclass();
        for (Method m : type.getDeclaredMethods()) {
            if (!m.getName().equals(handler)) continue;
            m.setAccessible(true);
            return m.invoke(mixin instanceof Class<?> ? null : mixin, args);
        }
        throw new NoSuchMethodException(handler);
    }

    /** The translation key of the last message the player was shown. */
    static String told(ServerPlayer player) {
        List<?> messages = player.getReceivedMessages();
        // Reads the final entry; an empty message list throws IndexOutOfBoundsException, and a
        // non-MutableComponent fails the cast.
        return ((MutableComponent) messages.get(messages.size() - 1)).getKey();
    }

    /**
     * Ignores its arguments and returns target, so the handler sees exactly the aim the test
     * chose.
     */
    static Operation<LivingEntity> aimsAt(LivingEntity target) { return args -> target; }

    /**
     * Registers the supplied skill under id and returns the registered skill object.
     */
    static ManasSkill skill(String id, Supplier<ManasSkill> skill) {
        return SkillAPI.getSkillRegistry().register(ResourceLocation.parse(id), skill).get();
    }

    @Test
    void majinCandySparesBossesAndStrongTargetsAndUpkeepNeedsMagicule() {
        // Caster max magicule is 10000, so half of it is 5000.
        ServerPlayer caster = withEp(launcher.login("Majin"), 10000);

        // MixinEvilMajinSkill's candy victims: bosses and targets above half the caster's EP are dropped.
        Victim weak = mob(victim, 5000);
        // 5000 is exactly half and is kept; 5001 is one over and is dropped.
        Victim strong = mob(victim, 5001);
        WitherBoss boss = mob(wither, 10);
        double ratio = MajinCandySection.maxTargetEpRatio();
        // Mirrors the candy hook's predicate. A target is dropped when bosses are exempt and it is
        // a boss, or when its EP is above ratio times the caster's. The wither's 10 EP shows the
        // boss rule alone drops it.
        List<LivingEntity> kept = AddonTargetRules.without(List.of(weak, strong, boss),
                e -> MajinCandySection.bossExempt() && AddonTargetRules.isBoss(e)
                        || !AddonTargetRules.withinEp(caster, e, ratio));
        assertEquals(List.of(weak), kept);

        // Zoltraak / Deus Sanguis upkeep: a tick is paid only while the caster holds the share of max magicule.
        TensuraStorages.getExistenceFrom(caster).setMagicule(2500);
        // Current magicule 2500 of a 10000 max is exactly the 0.25 share, so that payment
        // succeeds; the 0.26 share, 2600, is refused.
        assertTrue(AddonCosts.payMaxMagiculeShare(caster, 0.25));
        assertFalse(AddonCosts.payMaxMagiculeShare(caster, 0.26));
    }

    @Test
    void bubbleMajinBeamRefusesBossesAndStrongTargetsAndPassesOnlyPlunderableSkills() throws Exception {
        ServerPlayer caster = withEp(launcher.login("Bubble"), 10000);
        // The anonymous subclass gives run an instance whose superclass is the mixin class it
        // searches.
        Object bubble = new MixinBubbleMajinSkill() {};
        String beam = "tensuraRebalanced$beamTarget";
        // Arguments are the caster, range 20.0, a boolean flag and the wrapped aim; null means the
        // beam gets no target. The boss is refused even at 10 EP.
        assertNull(run(bubble, beam, caster, 20.0, false, aimsAt(mob(wither, 10))));
        assertEquals("tensura_rebalanced.skillfixes.addons.boss_refused", told(caster));
        // 5001 EP is above half of 10000 and is refused with the too-strong key.
        assertNull(run(bubble, beam, caster, 20.0, false, aimsAt(mob(victim, 5001))));
        assertEquals(GateHelper.TOO_STRONG_KEY, told(caster));
        Victim weak = mob(victim, 5000);
        // At exactly half, the wrapped target is returned unchanged.
        assertEquals(weak, run(bubble, beam, caster, 20.0, false, aimsAt(weak)));

        // Only Common/Extra/Intrinsic skills outside no_plundering reach the beam; the target keeps all it learned.
        ManasSkill common = skill("zz_test:common", () -> new Skill(Skill.SkillType.EXTRA));
        ManasSkill guarded = skill("zz_test:guarded", () -> new Skill(Skill.SkillType.COMMON));
        ManasSkill unique = skill("zz_test:unique", () -> new Skill(Skill.SkillType.UNIQUE));
        SkillStorage storage = SkillAPI.getSkillsFrom(weak);
        List.of(common, guarded, unique).forEach(storage::learnSkill);
        // The wrapped original returns every skill learned by the storage in args[0]; the handler
        // filters that result.
        Operation<Collection<ManasSkillInstance>> learned = args -> ((SkillStorage) args[0]).getLearnedSkills();
        // This handler is static, so run gets the Class and invokes it with a null receiver.
        Collection<?> taken = (Collection<?>) run(MixinBubbleMajinSkill.class, "tensuraRebalanced$beamSkills", storage, learned);
        // Only the EXTRA skill is left: guarded is removed by its tag and unique by its type.
        assertEquals(List.of(common), taken.stream().map(s -> ((ManasSkillInstance) s).getSkill()).toList());
        assertEquals(3, storage.getLearnedSkills().size());
    }

    @Test
    void oneWhoSealsRefusesProtectedBossAndStrongTargetsAndCapsTheStone() throws Exception {
        // Sealer max magicule is 1,000,000. With suppressEpRatio 5, a target may hold up to
        // 200,000.
        ServerPlayer sealer = withEp(launcher.login("Sealer"), 1_000_000);
        Object seals = new MixinOneWhoSealsSkill() {};
        // Forwards to the add-on's suppressEntity with the sealer, target and ratio taken from
        // args.
        Operation<Boolean> suppress = args -> OneWhoSealsSkill.suppressEntity((ServerPlayer) args[0], (LivingEntity) args[1], (double) args[2]);
        String gate = "tensuraRebalanced$gateSuppress";
        String prefix = "tensura_rebalanced.skillfixes.addons.";
        // The armor stand is refused as protected_target, the golem through its tag as
        // no_skill_plunder, and the wither as boss_refused; each call returns false.
        assertEquals(false, run(seals, gate, sealer, mob(stand, 10), 0.2, suppress));
        assertEquals(prefix + "protected_target", told(sealer));
        assertEquals(false, run(seals, gate, sealer, mob(golem, 10), 0.2, suppress));
        assertEquals(prefix + "no_skill_plunder", told(sealer));
        assertEquals(false, run(seals, gate, sealer, mob(wither, 10), 0.2, suppress));
        assertEquals(prefix + "boss_refused", told(sealer));
        // suppressEpRatio 5: the target may hold at most a fifth of the sealer's EP.
        assertEquals(false, run(seals, gate, sealer, mob(victim, 200_001), 0.2, suppress));
        assertEquals(GateHelper.TOO_STRONG_KEY, told(sealer));
        // No refused press added anything to the sealer's stone, kept as a double in persistent
        // data under ascension:suppression_stone.
        assertEquals(0, sealer.getPersistentData().getDouble("ascension:suppression_stone"));

        // 20% of 200,000 is 40,000: the ratio shrinks so one press takes suppressMaxStoneEp (20,000).
        Victim target = mob(victim, 200_000);
        // The press succeeds. The stone holds 20,000 and the target's max magicule falls from
        // 200,000 to 180,000, so exactly the capped amount moves.
        assertEquals(true, run(seals, gate, sealer, target, 0.2, suppress));
        assertEquals(20_000, sealer.getPersistentData().getDouble("ascension:suppression_stone"), 1e-6);
        assertEquals(180_000, target.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue(), 1e-6);
    }

    @Test
    void sealerScanDropsPlayersBossesAndProtectedTargets() throws Exception {
        // Neither the sealer nor any refused target has EP set, so these refusals come from the
        // player, boss and protection rules, not strength.
        ServerPlayer sealer = launcher.login("Seal");
        Object seal = new MixinSealerRestored() {};
        String scan = "tensuraRebalanced$protected";
        // Another player, a wither, an armor stand and the golem each yield null; the type name
        // labels whichever case fails.
        for (LivingEntity refused : List.of(launcher.login("Other"), mob(wither, 0), mob(stand, 0), mob(golem, 0))) {
            assertNull(run(seal, scan, sealer, 10.0, false, aimsAt(refused)), refused.getType().toString());
        }
        Victim plain = mob(victim, 0);
        // A plain victim passes the scan and is returned as aimed.
        assertEquals(plain, run(seal, scan, sealer, 10.0, false, aimsAt(plain)));
    }

    @Test
    void reverseAndJackpotCannotResetTheResetModes() throws Exception {
        // Registered under ascension ids with the add-on's skill classes, so the default instances
        // are the skills the handler checks.
        ManasSkillInstance reverse = skill("ascension:ruler_of_death", RulerOfDeathSkill::new).createDefaultInstance();
        ManasSkillInstance jackpot = skill("ascension:god_of_fortune", GodOfFortuneSkill::new).createDefaultInstance();
        Object loops = new MixinNewUltimateResetLoops() {};
        // Applies setCoolDown(cooldown, mode) to the instance in args[0], in the order the handler
        // passes them.
        Operation<Void> setCoolDown = args -> {
            ((ManasSkillInstance) args[0]).setCoolDown((int) args[1], (int) args[2]);
            return null;
        };
        for (ManasSkillInstance instance : List.of(reverse, jackpot)) {
            // Every mode of both skills starts at cooldown 30, so a value still at 30 shows a
            // reset was skipped.
            for (int mode = 0; mode < 3; mode++) instance.setCoolDown(30, mode);
        }
        // A reset (cooldown 0) of Reversed Curse (mode 1) or Jackpot (mode 2) is skipped; other modes reset.
        for (int mode = 0; mode < 3; mode++) {
            // Both skills get all three modes. The handler therefore has to match the skill as
            // well as the mode: mode 1 is kept only for reverse and mode 2 only for jackpot.
            run(loops, "tensuraRebalanced$keepResetMode", reverse, 0, mode, setCoolDown);
            run(loops, "tensuraRebalanced$keepResetMode", jackpot, 0, mode, setCoolDown);
        }
        assertEquals(List.of(0, 30, 0, 0, 0, 30), List.of(reverse.getCoolDown(0), reverse.getCoolDown(1), reverse.getCoolDown(2),
                jackpot.getCoolDown(0), jackpot.getCoolDown(1), jackpot.getCoolDown(2)));

        // Turning protectResetCooldowns off and reloading disables the guard, so the mode 1 reset
        // now reaches setCoolDown. The edit is not undone, so tests run later in this launcher see
        // the guard off.
        TestHost.edit("tensura_rebalanced/skillfixes.toml", "protectResetCooldowns = true", "protectResetCooldowns = false");
        launcher.reloadConfigs();
        run(loops, "tensuraRebalanced$keepResetMode", reverse, 0, 1, setCoolDown);
        assertEquals(0, reverse.getCoolDown(1));
    }
}
