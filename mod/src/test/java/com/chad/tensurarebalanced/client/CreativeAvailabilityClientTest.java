/*
 * Runs a client host with the tensura_skill_disabled mod loaded and checks the client's copy of
 * the server's hidden-skill set. A payload fills the set and logout empties it. Hidden and retired
 * study books drop out of a creative tab and its search. A retired skill's book gains an extra
 * tooltip line. The set lives in static state in CreativeSkillAvailability, so the tab test clears
 * what it sets.
 */
package com.chad.tensurarebalanced.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.skillfixes.rulings.CreativeAvailabilityPayload;
import com.chad.tensurarebalanced.skillfixes.rulings.CreativeSkillAvailability;
import com.sjyueluo.tensura_skill_books.catalog.SkillEntry;
import com.sjyueluo.tensura_skill_books.util.StudyBookStackFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client's creative view: the server's hidden set, the creative tabs and search, the retired book's line. */
class CreativeAvailabilityClientTest {
    static StandInLauncher launcher;
    static final ResourceLocation MAGIC_RESISTANCE = ResourceLocation.parse("tensura:magic_resistance");

    @BeforeAll
    static void boot() {
        // The property must be set before the host starts for the extra mod to be loaded.
        System.setProperty(StandInLauncher.EXTRA_MODS, "tensura_skill_disabled");
        launcher = TestHost.start("creative-client", Dist.CLIENT, dir -> {});
    }

    private static ItemStack book(String skill) {
        // A study book for the given skill id; the entry's second value is left null.
        return StudyBookStackFactory.skillBook(new SkillEntry(ResourceLocation.parse(skill), null));
    }

    @Test
    void receivedHiddenSetIsKeptUntilLogout() {
        ServerPlayer player = launcher.login("Dev");
        // Keys are skill id strings, and the value is the reason text; the assert right after
        // shows the payload is handled before sendToPlayer returns.
        PacketDistributor.sendToPlayer(player, new CreativeAvailabilityPayload(Map.of(MAGIC_RESISTANCE.toString(), "test")));
        assertEquals(true, CreativeSkillAvailability.hidden(MAGIC_RESISTANCE));
        launcher.logout(player);
        // Logout drops the snapshot flag as well as its entries, so the skill reads as not hidden
        // again.
        assertEquals(List.of(false, false), List.of(CreativeSkillAvailability.hasServerSnapshot(),
                CreativeSkillAvailability.hidden(MAGIC_RESISTANCE)));
    }

    @Test
    void hiddenAndRetiredBooksLeaveTheTabAndTheSearch() {
        // Set directly rather than through a payload. The blacklist reason is the one the retired
        // michael book carries.
        CreativeSkillAvailability.acceptServerSnapshot(Map.of(MAGIC_RESISTANCE.toString(), "test",
                "trnightmare:michael", "Disabled in skill_blacklist.json"));
        ItemStack hidden = book(MAGIC_RESISTANCE.toString());
        ItemStack retired = book("trnightmare:michael");
        ItemStack shown = book("tensura:magic_nullification");
        // A book with no skill at all; the filter keeps it.
        ItemStack blank = new ItemStack(StudyBookStackFactory.SKILL_STUDY_BOOK);
        // The generator emits hidden, shown, retired, then blank, and only shown and blank
        // survive, in their original order.
        CreativeModeTab tab = Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB,
                ResourceLocation.parse("tensura_skill_books:books"), CreativeModeTab.builder().displayItems(
                        (parameters, output) -> List.of(hidden, shown, retired, blank).forEach(output::accept)).build());
        // The creative screen builds its tabs this way when it opens.
        CreativeModeTabs.tryRebuildTabContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.of(), true,
                launcher.server().registryAccess()));
        // The tab contents and the search contents are filtered alike.
        assertEquals(List.of(shown, blank), List.copyOf(tab.getDisplayItems()));
        assertEquals(List.of(shown, blank), List.copyOf(tab.getSearchTabDisplayItems()));
        // Clears the static snapshot so it does not leak into the other tests.
        CreativeSkillAvailability.clearServerSnapshot();
    }

    @Test
    void aRetiredSkillsBookCarriesTheRetiredLine() {
        for (String skill : List.of("trnightmare:michael", "tensura:magic_resistance")) {
            List<Component> tooltip = new ArrayList<>(List.of(Component.literal("Skill Study Book")));
            // Posted with a null player; only the trnightmare book gets the retired line, and
            // magic_resistance, though hidden elsewhere, gets none.
            NeoForge.EVENT_BUS.post(new ItemTooltipEvent(book(skill), null, tooltip));
            assertEquals(skill.startsWith("trnightmare") ? List.of("Skill Study Book",
                    "Retired: this skill can no longer be learned.") : List.of("Skill Study Book"),
                    tooltip.stream().map(Component::getString).toList());
        }
    }
}
