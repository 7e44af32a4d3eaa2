/*
 * Runs the static entry parsers of the skillfixes sections on sample strings, both well-formed and
 * malformed. Each assertion gives either the parsed value or the rejection (null or false) the
 * section expects. The tests share no state, so they can run in any order.
 */
package com.chad.tensurarebalanced.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.config.skillfixes.AwakeningOverridesSection;
import com.chad.tensurarebalanced.config.skillfixes.BossBarsSection;
import com.chad.tensurarebalanced.config.skillfixes.BossRegenTiersSection;
import com.chad.tensurarebalanced.config.skillfixes.BossRevivesSection;
import com.chad.tensurarebalanced.config.skillfixes.ElementBoostsSection;
import com.chad.tensurarebalanced.config.skillfixes.PossessionSection;
import com.chad.tensurarebalanced.config.skillfixes.RandomRacePoolSection;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.BossEvent;

import org.junit.jupiter.api.Test;

/** The entry parsers the skillfixes.toml sections hand their callers. */
class SectionParsersTest {
    @Test
    void bossReviveEntriesAndRegenSelectors() {
        // Padding is trimmed, the id is lowercased and the thousands commas are accepted. A flat
        // cost ignores the value passed to cost(), so cost(1) still gives 8,000,000.
        BossRevivesSection.Entry flat = BossRevivesSection.parse(" Tensura:Orc_Lord | 2 | 8,000,000 ");
        assertEquals(ResourceLocation.parse("tensura:orc_lord"), flat.type());
        assertEquals(2, flat.revives());
        assertEquals(8_000_000, flat.cost(1));
        assertFalse(flat.hasSelector());
        // The "!" makes the flag a negated one (flagWanted false), and "45 %" makes the cost a
        // share of the argument: 45% of 20,000,000 is 9,000,000. A negative base such as -5 would
        // give -2.25, but it is expected to come out as 0.
        BossRevivesSection.Entry percent = BossRevivesSection.parse("a:b[!calm]|1|45 %");
        assertEquals("calm", percent.flag());
        assertFalse(percent.flagWanted());
        assertEquals(9_000_000, percent.cost(20_000_000), 1e-6);
        assertEquals(0, percent.cost(-5));
        // The selector key is matched without regard to case, spaces around "=" are allowed and
        // "02" reads as phase 2. Zero revives and zero cost are both accepted.
        assertEquals(2, BossRevivesSection.parse("a:b[Phase = 02]|0|0").phase());
        // The rejected forms are a missing cost field, text after the bracket, empty brackets, a
        // stray closing bracket, a negative revive count and a non-numeric revive count.
        for (String bad : new String[] {"a:b|1", "a:b[x]y|1|1", "a:b[]|1|1", "a:b]|1|1", "a:b|-1|1", "a:b|x|1"}) {
            assertNull(BossRevivesSection.parse(bad), bad);
        }
        // Regen tiers use the same bracket selector, but only on a bare id: an entry with pipe
        // fields returns null.
        assertEquals(2, BossRegenTiersSection.parseSelector("a:b[phase=2]").phase());
        assertNull(BossRegenTiersSection.parseSelector("a:b|1|1"));
    }

    @Test
    void raceAndAwakeningIdsNeedANamespace() {
        // The id is trimmed and lowercased, and a path without a namespace is rejected.
        assertEquals(ResourceLocation.parse("ascension:frog"), RandomRacePoolSection.parse(" Ascension:Frog "));
        assertNull(RandomRacePoolSection.parse("frog"));
        // "None", in any case, keeps the race as it is, so the target is null.
        AwakeningOverridesSection.Entry keep = AwakeningOverridesSection.parse(" Ascension:Angel = None ");
        assertEquals(ResourceLocation.parse("ascension:angel"), keep.race());
        assertNull(keep.target());
        assertEquals(ResourceLocation.parse("tensura:death_oni"),
                AwakeningOverridesSection.parse("tensura:wicked_oni=tensura:death_oni").target());
        // Entries with more than one "=" are rejected, as are targets without a namespace.
        assertNull(AwakeningOverridesSection.parse("a:b=c=d"));
        assertNull(AwakeningOverridesSection.parse("a:b=oni"));
        // The built-in defaults must pass the same isEntry check that is applied to user entries.
        assertTrue(AwakeningOverridesSection.DEF_OVERRIDES.stream().allMatch(AwakeningOverridesSection::isEntry));
    }

    @Test
    void bossBarElementAndPossessionEntries() {
        // Colour and overlay names are trimmed and matched without regard to case; an unknown name
        // such as "teal" gives null.
        assertEquals(BossEvent.BossBarColor.WHITE, BossBarsSection.color(" white "));
        assertNull(BossBarsSection.color("teal"));
        assertEquals(BossEvent.BossBarOverlay.NOTCHED_10, BossBarsSection.overlay("notched_10"));
        // A bar entry needs all three fields, id|colour|overlay. Leaving out the colour, or giving
        // a bare id, fails.
        assertTrue(BossBarsSection.isEntry("tensura:orc_lord|RED|NOTCHED_10"));
        assertFalse(BossBarsSection.isEntry("tensura:orc_lord|NOTCHED_10"));
        assertFalse(BossBarsSection.isEntry("Tensura:Orc_Lord"));
        // The boost entry check is traced on two inputs: "a=b=c" passes, while "a= , " fails.
        assertTrue(ElementBoostsSection.isEntry("a=b=c"));
        assertFalse(ElementBoostsSection.isEntry("a= , "));
        assertTrue(ElementBoostsSection.multiply(" Multiply "));
        // A deny entry must be a "#" followed by a tag id. A bare name fails, and so does a lone
        // "#".
        assertTrue(PossessionSection.isDenyEntry("#minecraft:raiders"));
        assertFalse(PossessionSection.isDenyEntry("zombie"));
        assertFalse(PossessionSection.isDenyEntry("#"));
    }
}
