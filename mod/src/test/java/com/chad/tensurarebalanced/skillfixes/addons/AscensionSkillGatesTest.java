package com.chad.tensurarebalanced.skillfixes.addons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.config.skillfixes.MajinCandySection;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** The Ascension skill gates through the project code their mixins call, with skillfixes.toml's defaults. */
class AscensionSkillGatesTest {
    static class Victim extends Monster {
        Victim(EntityType<Victim> type, Level level) { super(type, level); }
    }

    static <T extends LivingEntity> T withEp(T entity, double magicule) {
        entity.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(magicule);
        return entity;
    }

    @Test
    void majinCandySparesBossesAndStrongTargetsAndUpkeepNeedsMagicule() {
        EntityType<Victim> victim = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse("zz_test:victim"),
                EntityType.Builder.of(Victim::new, MobCategory.MONSTER).build("victim"));
        EntityType<WitherBoss> wither = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse("zz_test:wither"),
                EntityType.Builder.<WitherBoss>of(WitherBoss::new, MobCategory.MONSTER).build("wither"));
        StandInLauncher launcher = TestHost.start("ascension-gates");
        ServerLevel level = launcher.server().overworld();
        ServerPlayer caster = withEp(launcher.login("Majin"), 10000);

        // MixinEvilMajinSkill's candy victims: bosses and targets above half the caster's EP are dropped.
        Victim weak = withEp(victim.create(level), 5000);
        Victim strong = withEp(victim.create(level), 5001);
        WitherBoss boss = withEp(wither.create(level), 10);
        double ratio = MajinCandySection.maxTargetEpRatio();
        List<LivingEntity> kept = AddonTargetRules.without(List.of(weak, strong, boss),
                e -> MajinCandySection.bossExempt() && AddonTargetRules.isBoss(e)
                        || !AddonTargetRules.withinEp(caster, e, ratio));
        assertEquals(List.of(weak), kept);

        // Zoltraak / Deus Sanguis upkeep: a tick is paid only while the caster holds the share of max magicule.
        TensuraStorages.getExistenceFrom(caster).setMagicule(2500);
        assertTrue(AddonCosts.payMaxMagiculeShare(caster, 0.25));
        assertFalse(AddonCosts.payMaxMagiculeShare(caster, 0.26));
    }
}
