// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: a creative tab's entries are built on the mod bus;
// listeners add or remove stacks in the tab itself and in the search tab.
package net.neoforged.neoforge.event;

import java.util.Collection;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
    private final Collection<ItemStack> parentEntries;
    private final Collection<ItemStack> searchEntries;

    /**
     * The tab and its key are dropped in this stub, unlike NeoForge's event, which returns them
     * from getTab and getTabKey.
     */
    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey,
            Collection<ItemStack> parentEntries, Collection<ItemStack> searchEntries) {
        this.parentEntries = parentEntries;
        this.searchEntries = searchEntries;
    }

    public Collection<ItemStack> getParentEntries() { return parentEntries; }

    public Collection<ItemStack> getSearchEntries() { return searchEntries; }

    @Override
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) parentEntries.add(stack);
        if (visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY) searchEntries.add(stack);
    }

    public void remove(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) parentEntries.remove(stack);
        if (visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY) searchEntries.remove(stack);
    }
}
