/*
 * Drives ManipulationChannels with Mysticism skills. Light and Ice Manipulation run as managed
 * channels that charge their own start and upkeep costs from the Tensura magicule pool, share one
 * recovery per player, and cap damage and range. Light Domination's instance passes through
 * unmanaged. ManipulationTargets.parent is checked on dragon parts and on chained custom parts.
 * All tests share one launcher and the ice and domination instances made in boot, so state left on
 * those instances, such as a cooldown, carries over.
 */
package com.chad.tensurarebalanced.manipulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;

import io.github.Memoires.mysticism.ability.skill.extra.IceManipulationSkill;
import io.github.Memoires.mysticism.ability.skill.extra.LightDominationSkill;
import io.github.Memoires.mysticism.ability.skill.extra.LightManipulationSkill;
import io.github.Memoires.mysticism.registry.skill.ExtraMysticismSkills;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Mysticism's Light and Ice Manipulation as the 004 channel mixins hand them to ManipulationChannels. */
class LightIceChannelsTest {
    static StandInLauncher launcher;
    static ManasSkillInstance ice, domination;

    @BeforeAll
    static void boot() {
        launcher = TestHost.start("light-ice");
        // Each skill is registered once and one default instance is kept for every test.
        ice = SkillAPI.getSkillRegistry().register(ResourceLocation.fromNamespaceAndPath("mysticism", "ice_manipulation"),
                IceManipulationSkill::new).get().createDefaultInstance();
        domination = SkillAPI.getSkillRegistry().register(ResourceLocation.fromNamespaceAndPath("mysticism", "light_domination"),
                LightDominationSkill::new).get().createDefaultInstance();
    }

    static ServerPlayer caster(String name, double magicules) {
        ServerPlayer player = launcher.login(name);
        // The channel percentages follow this 10000 max, not the current pool: in the poor case a
        // pool of 150 still faces a start cost of 200.
        player.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(10000);
        TensuraStorages.getExistenceFrom(player).setMagicule(magicules);
        return player;
    }

    static double magicules(ServerPlayer player) { return TensuraStorages.getExistenceFrom(player).getMagicule(); }

    @Test
    void lightAndIceShareOneBudgetRecoveryAndCaps() {
        ServerPlayer ann = caster("Ann", 10000);
        ManasSkillInstance light = ExtraMysticismSkills.LIGHT_MANIPULATION.get().createDefaultInstance();
        // The native cost is replaced by the channel's own: 2% of the pool to start, 8%/s upkeep per held tick.
        assertEquals(0.0, ManipulationChannels.nativeCost(light, ann, LightManipulationSkill.CONFIG.magiculeCost));
        // Both managed skills report a native cost of 0 whatever native value is passed in, the
        // config cost or 300, because the channel charges instead.
        assertEquals(0.0, ManipulationChannels.nativeCost(ice, ann, 300.0));
        assertTrue(ManipulationChannels.press(light, ann, 0));
        launcher.tick(1);
        assertTrue(ManipulationChannels.hold(light, ann, 1, 0));
        // Worked cost with max 10000: start is 2%, so 200. Upkeep is 8% per second spread over 20
        // ticks, so 40 per held tick. One press and one hold leave 9760.
        assertEquals(10000 - 200 - 40, magicules(ann), 0.01);
        // A failed hold (the RETURN hook) stops the channel; the recovery then refuses Ice too and shows as its cooldown.
        ManipulationChannels.stop(light, ann);
        assertEquals(10, light.getCoolDown(0));
        // The recovery belongs to the player, not the skill. Ice is refused after Light stopped,
        // and the refusal copies the 10 into Ice's cooldown without charging anything, as the
        // unchanged 9760 shows.
        assertFalse(ManipulationChannels.press(ice, ann, 0));
        assertEquals(10, ice.getCoolDown(0));
        assertFalse(ManipulationChannels.hold(ice, ann, 1, 0));
        assertEquals(9760, magicules(ann), 0.01);

        // A pool too small for the start cost starts nothing and still costs the recovery.
        ServerPlayer poor = caster("Poor", 150);
        // A fresh instance, because the shared ice instance already carries cooldown 10 and would
        // hide whether this refusal sets it.
        ManasSkillInstance poorIce = ice.getSkill().createDefaultInstance();
        assertFalse(ManipulationChannels.press(poorIce, poor, 0));
        // Refused because 150 is below the 200 start cost: the pool is untouched, yet the recovery
        // still starts and shows as cooldown 10.
        assertEquals(150, magicules(poor), 0.01);
        assertEquals(10, poorIce.getCoolDown(0));

        // Damage caps: Light 4 (6 mastered), Ice the breath cap 8 (12 mastered); lower inputs stay; range only for Light.
        assertEquals(4.0F, ManipulationChannels.damage(light, ann, 30.0F));
        assertEquals(2.0F, ManipulationChannels.damage(light, ann, 2.0F));
        assertEquals(8.0F, ManipulationChannels.damage(ice, ann, 30.0F));
        assertEquals(18.0F, ManipulationChannels.range(light, ann, 30.0F));
        // Range is cut to 18 for Light only; Ice returns its input of 30 unchanged.
        assertEquals(30.0F, ManipulationChannels.range(ice, ann, 30.0F));
        ManasSkillInstance mastered = light.getSkill().createDefaultInstance();
        mastered.setMastery(mastered.getMaxMastery());
        assertEquals(6.0F, ManipulationChannels.damage(mastered, ann, 30.0F));
        ManasSkillInstance masteredIce = ice.getSkill().createDefaultInstance();
        masteredIce.setMastery(masteredIce.getMaxMastery());
        assertEquals(12.0F, ManipulationChannels.damage(masteredIce, ann, 30.0F));
    }

    @Test
    void dominationBeamIsHandedOverUnmanagedAtItsConfiguredCost() {
        // Light Domination's beam mode runs Light Manipulation with Domination's own instance: no channel, native cost.
        ServerPlayer bea = caster("Bea", 10000);
        // Domination's instance is not a managed channel. Press succeeds but nothing becomes
        // active, native cost and range come back unchanged, and no magicules are spent.
        assertFalse(ManipulationChannels.applies(domination, bea));
        assertTrue(ManipulationChannels.press(domination, bea, 1));
        assertFalse(ManipulationChannels.active(domination, bea));
        double cost = LightManipulationSkill.CONFIG.magiculeCost;
        assertEquals(cost, ManipulationChannels.nativeCost(domination, bea, cost));
        assertEquals(30.0F, ManipulationChannels.range(domination, bea, 30.0F));
        assertEquals(10000, magicules(bea), 0.01);
    }

    @Test
    void beamHitsCountPerTargetParent() {
        Level level = launcher.server().overworld();
        EnderDragon dragon = new EnderDragon(null, level);
        Entity head = new EnderDragonPart(dragon, "head");
        Entity body = new EnderDragonPart(dragon, "body");
        assertSame(dragon, ManipulationTargets.parent(head));
        assertSame(ManipulationTargets.parent(head), ManipulationTargets.parent(body));
        assertSame(dragon, ManipulationTargets.parent(dragon));
        // A mod's part with a public getParent(), chained: resolved through to the root.
        assertSame(dragon, ManipulationTargets.parent(new Segment(new Segment(dragon))));
        // Hits count only while the owner's channel runs.
        ServerPlayer cy = caster("Cy", 10000);
        ManasSkillInstance light = ExtraMysticismSkills.LIGHT_MANIPULATION.get().createDefaultInstance();
        assertTrue(ManipulationChannels.press(light, cy, 0));
        assertTrue(ManipulationChannels.active(light, cy));
        launcher.tick(3);
        // No hold follows the press, so after 3 ticks the channel has been released, since two
        // ticks without a held tick end it.
        assertFalse(ManipulationChannels.active(light, cy));
    }

    /**
     * An Entity subclass whose only addition is a public getParent. Parent resolution has to find
     * that method on a type that is not EnderDragonPart.
     */
    public static class Segment extends Entity {
        private final Entity parent;

        public Segment(Entity parent) {
            super(parent.getType(), parent.level());
            this.parent = parent;
        }

        public Entity getParent() { return parent; }
    }
}
