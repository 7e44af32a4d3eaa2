/*
 * Checks that StagnatorGate.filterTargets keeps only targets whose EP is not above the caster's,
 * and drops bosses while exemptBosses is on. Both entity types are registered before the host
 * starts. The entities are created but never added to the level.
 */
package com.chad.tensurarebalanced.gates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** Stagnator's freeze list (gates.toml): targets above the caster's EP and, while exempt, bosses leave it. */
class StagnatorGateTest {
    static class Ghoul extends Monster {
        Ghoul(EntityType<Ghoul> type, Level level) { super(type, level); }
    }

    /**
     * EP is set through the max magicule base value.
     */
    static LivingEntity withEp(EntityType<? extends LivingEntity> type, Level level, double ep) {
        LivingEntity entity = type.create(level);
        entity.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(ep);
        return entity;
    }

    @Test
    void exemptBossesLeaveTheListAndStayOnceTheExemptionIsOff() {
        EntityType<Ghoul> ghoul = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse("zz_test:ghoul"),
                EntityType.Builder.of(Ghoul::new, MobCategory.MONSTER).build("ghoul"));
        EntityType<WitherBoss> wither = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse("minecraft:wither"),
                EntityType.Builder.of(WitherBoss::new, MobCategory.MONSTER).build("wither"));
        StandInLauncher launcher = TestHost.start("stagnator");
        Level level = launcher.server().overworld();
        LivingEntity caster = withEp(ghoul, level, 1000);
        LivingEntity weak = withEp(ghoul, level, 500);
        LivingEntity strong = withEp(ghoul, level, 2000);
        // At 800 EP the boss is below the caster's 1000, so only the exemption can remove it.
        LivingEntity boss = withEp(wither, level, 800);
        List<LivingEntity> targets = List.of(weak, strong, boss);
        // The weak ghoul (500) stays, the strong one (2000) exceeds the caster and is dropped, and
        // the boss is removed by the exemption.
        assertEquals(List.of(weak), StagnatorGate.filterTargets(caster, targets));

        TestHost.edit("tensura_rebalanced/gates.toml", "exemptBosses = true", "exemptBosses = false");
        launcher.reloadConfigs();
        // With the exemption off, the boss stays because its EP is under the caster's, and the
        // list keeps its original order.
        assertEquals(List.of(weak, boss), StagnatorGate.filterTargets(caster, targets));
    }
}
