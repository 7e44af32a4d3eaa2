package com.chad.tensurarebalanced.skillfixes.rulings;

import com.chad.tensurarebalanced.config.skillfixes.Rulings150Section;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hides unavailable skill books from the creative tabs.
 *
 * <p>This listens to {@code BuildCreativeModeTabContentsEvent} at {@code LOWEST} and removes only
 * the retired books from the parent and search entries, leaving everything else untouched.
 *
 * <p>The event's entry accessors are looked up reflectively. If the lookup or the removal fails,
 * hiding is switched off for the session and the books stay listed.
 */
public final class RetiredCreativeTabs {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/RetiredSkills");

    private static Method parentEntries;
    private static Method searchEntries;
    private static boolean failed;

    /** Removed stacks, for the debug harness to confirm the hide is actually running. */
    private static volatile int removedTotal;

    private RetiredCreativeTabs() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBuildTab(BuildCreativeModeTabContentsEvent event) {
        // The failed flag is never reset, so after one failure every later build returns here. The
        // config switch is read on every build, so turning it on or off applies from the next
        // rebuild.
        if (failed || !Rulings150Section.hideFromCreative()) {
            return;
        }
        Set<String> retired;
        try {
            retired = CreativeSkillAvailability.clientHiddenIds();
            if (retired.isEmpty() || RetiredBooks.bookItem() == null) {
                // Nothing to hide: skip the reflective lookup.
                return;
            }
            // Both accessors are resolved together on first use. If the second lookup throws,
            // failed is set, so a half-resolved pair is never invoked.
            if (parentEntries == null) {
                parentEntries = BuildCreativeModeTabContentsEvent.class.getMethod("getParentEntries");
                searchEntries = BuildCreativeModeTabContentsEvent.class.getMethod("getSearchEntries");
            }
            removedTotal += strip(event, retired);
        } catch (final ReflectiveOperationException | RuntimeException | LinkageError e) {
            failed = true;
            LOG.warn("[retired_skills] could not hide unavailable skill books from the creative "
                + "tabs; they stay listed", e);
        }
    }

    /**
     * Removes the retired books from both entry collections, so a retired book is reachable
     * neither from its tab nor through the search bar.
     *
     * @return how many stacks were removed
     */
    static int strip(final BuildCreativeModeTabContentsEvent event, final Set<String> retired)
            throws ReflectiveOperationException {
        // Matches are copied into new lists before anything is removed, so no entry collection is
        // changed while it is being iterated.
        final List<ItemStack> fromParent = retiredIn(parentEntries.invoke(event), retired);
        final List<ItemStack> fromSearch = retiredIn(searchEntries.invoke(event), retired);
        for (final ItemStack stack : fromParent) {
            // Each visibility removes from its own collection only. A book listed in both is
            // removed twice and counted twice in the total.
            event.remove(stack, CreativeModeTab.TabVisibility.PARENT_TAB_ONLY);
        }
        for (final ItemStack stack : fromSearch) {
            event.remove(stack, CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY);
        }
        return fromParent.size() + fromSearch.size();
    }

    /** The stacks in one of the event's entry collections that are retired skill books. */
    private static List<ItemStack> retiredIn(final Object entries, final Set<String> retired) {
        final List<ItemStack> out = new ArrayList<>();
        // An accessor result that is not a Collection yields no matches, so strip removes nothing
        // for it.
        if (!(entries instanceof Collection<?> collection)) {
            return out;
        }
        for (final Object entry : collection) {
            if (entry instanceof ItemStack stack && RetiredBooks.isRetiredBook(stack, retired)) {
                out.add(stack);
            }
        }
        return out;
    }

    /**
     * Debug-harness entry: off the physical client, attaches {@link #onBuildTab} to the mod's own
     * event bus, then force-builds every creative tab (without opening a screen) and reports how
     * many skill books are still listed and how many stacks the rebuild removed.
     */
    public static String harnessProbe(final ServerPlayer player) {
        try {
            // The flag is set even when no container is found, so the attach is tried at most once
            // per session.
            if (!probeListenerAttached && FMLEnvironment.dist != Dist.CLIENT) {
                attachProbeListener();
            }
            // Removals during this rebuild are the difference of the running total. For example,
            // 40 before and 46 after reports 6.
            final int removedBefore = removedTotal;

            // The boolean is the permissions flag, so entries gated on it are built as well.
            final CreativeModeTab.ItemDisplayParameters params =
                new CreativeModeTab.ItemDisplayParameters(player.server.getWorldData().enabledFeatures(),
                    true, player.server.registryAccess());
            // Category tabs are built before all the others.
            final List<CreativeModeTab> categories = new ArrayList<>();
            final List<CreativeModeTab> leaves = new ArrayList<>();
            BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tab -> {
                if (tab.getType() == CreativeModeTab.Type.CATEGORY) {
                    categories.add(tab);
                } else {
                    leaves.add(tab);
                }
            });
            for (final CreativeModeTab tab : categories) {
                tab.buildContents(params);
            }
            for (final CreativeModeTab tab : leaves) {
                tab.buildContents(params);
            }
            final List<CreativeModeTab> tabs = new ArrayList<>(categories);
            tabs.addAll(leaves);

            // Listed books are counted against RetiredSkills.clientIds(), not the set onBuildTab
            // hides.
            final Set<String> retiredIds = RetiredSkills.clientIds();
            int bookStacks = 0;
            int retiredBookStacks = 0;
            final Set<String> retiredStillListed = new TreeSet<>();
            for (final CreativeModeTab tab : tabs) {
                // Display and search contents are both scanned, so a book shown in both counts
                // twice.
                for (final Collection<ItemStack> displays
                    : List.of(tab.getDisplayItems(), tab.getSearchTabDisplayItems())) {
                    for (final ItemStack stack : displays) {
                        final String id = RetiredBooks.skillIdOf(stack);
                        // A null id means the stack is not a skill book.
                        if (id == null) {
                            continue;
                        }
                        bookStacks++;
                        if (retiredIds.contains(id)) {
                            retiredBookStacks++;
                            retiredStillListed.add(id);
                        }
                    }
                }
            }
            return "tabs=" + tabs.size()
                + " skillBooksListed=" + bookStacks
                + " retiredBooksListed=" + retiredBookStacks
                + " removedThisRebuild=" + (removedTotal - removedBefore)
                + " retiredIds=" + retiredIds.size()
                + " failed=" + failed
                + " hideFromCreative=" + Rulings150Section.hideFromCreative()
                + " stillListed=" + retiredStillListed;
        } catch (final RuntimeException | LinkageError e) {
            // Reported in the result rather than logged.
            return "probe error: " + e;
        }
    }

    /** Whether {@link #onBuildTab} was attached by the probe; guards against a double registration. */
    private static boolean probeListenerAttached;

    /**
     * Attaches {@link #onBuildTab} to the mod's own event bus at runtime. Does nothing to the bus
     * when the container is not found.
     */
    private static void attachProbeListener() {
        // LOWEST priority matches the annotated subscription, so the probe sees the same ordering.
        ModList.get().getModContainerById("tensura_rebalanced").ifPresent(container ->
            container.getEventBus().addListener(
                EventPriority.LOWEST,
                BuildCreativeModeTabContentsEvent.class,
                RetiredCreativeTabs::onBuildTab));
        probeListenerAttached = true;
    }
}
