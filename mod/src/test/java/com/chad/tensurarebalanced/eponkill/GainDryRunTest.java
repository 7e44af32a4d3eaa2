/*
 * Checks that GainDryRun.run returns the KillGain that Tensura's gain would apply while leaving
 * the killer's attributes unchanged. The Ogre's attribute instances record into the active run
 * instead of setting their value. A second run is started from inside the first run's first
 * attribute write, and both results must stay separate. A real DeathHandler gain is then made
 * outside any run.
 */
package com.chad.tensurarebalanced.eponkill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.tensura.handler.DeathHandler;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * The EP-on-kill estimate runs Tensura's real gain under GainDryRun. The killer's attribute instances do at the head
 * of setBaseValue what MixinAttributeInstanceGainDryRun does there (record into the active run, skip the change).
 */
class GainDryRunTest {
    /**
     * The type is never registered and is used only to create the two Ogres.
     */
    static final EntityType<Ogre> OGRE = new EntityType<>(Ogre::new, MobCategory.MONSTER, 1, 2);

    static class Ogre extends Monster {
        /**
         * There is one cached instance per attribute, so later reads see the same base value and
         * the recording hook applies to every attribute the gain touches.
         */
        final Map<Holder<Attribute>, AttributeInstance> hooked = new HashMap<>();
        /**
         * This one-shot callback is cleared before it runs, so the nested run's own writes do not
         * start it again.
         */
        Runnable onFirstChange;

        Ogre(EntityType<Ogre> type, Level level) { super(type, level); }

        @Override
        public AttributeInstance getAttribute(Holder<Attribute> attribute) {
            return hooked.computeIfAbsent(attribute, key -> new AttributeInstance(key, changed -> {}) {
                @Override
                public void setBaseValue(double value) {
                    if (onFirstChange != null) {
                        Runnable nested = onFirstChange;
                        onFirstChange = null;
                        nested.run();
                    }
                    // Inside a run the value is only recorded; outside a run the write goes
                    // through.
                    GainDryRun run = GainDryRun.active();
                    if (run != null) run.record(this, value);
                    else super.setBaseValue(value);
                }
            });
        }
    }

    @Test
    void anEstimateRecordsTheGainAndChangesNothingEvenAroundANestedRun() {
        StandInLauncher launcher = TestHost.start("gain_dry_run");
        Ogre killer = OGRE.create(launcher.server().overworld());
        Ogre victim = OGRE.create(launcher.server().overworld());
        // The killer starts at 100 max aura; its max magicule starts at 0.
        killer.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(100);

        // 1000 EP is expected to split as 500 aura and 500 magicules.
        assertEquals(new KillGain(500, 500), GainDryRun.run(killer, victim, 1000));
        KillGain[] inner = new KillGain[1];
        // The inner run of 10 EP starts during the outer run's first write. The outer run of 600
        // must still give 300/300 and the inner one 5/5, so the outer run is recording again after
        // the inner one ends.
        killer.onFirstChange = () -> inner[0] = GainDryRun.run(killer, victim, 10);
        assertEquals(List.of(new KillGain(300, 300), new KillGain(5, 5)), List.of(GainDryRun.run(killer, victim, 600), inner[0]));
        // After both runs, the base values are unchanged.
        assertEquals(List.of(100.0, 0.0), List.of(killer.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue(),
                killer.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue()));
        // Outside a run the gain is real.
        DeathHandler.gainEPEntity(killer, victim, 10);
        // A real gain of 10 adds 5 to the aura: 100 becomes 105.
        assertEquals(105.0, killer.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue());
    }
}
