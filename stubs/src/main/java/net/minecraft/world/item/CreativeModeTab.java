// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab whose item lists are built from a generator,
// then handed to NeoForge's BuildCreativeModeTabContentsEvent.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/**
 * Contents stay empty until buildContents runs, and the output here accepts any stack, unlike
 * vanilla's, which enforces the rules noted in buildContents.
 */
public class CreativeModeTab {
    private final Component displayName;
    private final Type type;
    private final DisplayItemsGenerator displayItemsGenerator;
    private Collection<ItemStack> displayItems = List.of();
    private Set<ItemStack> displayItemsSearchTab = Set.of();

    private CreativeModeTab(Component displayName, Type type, DisplayItemsGenerator generator) {
        this.displayName = displayName;
        this.type = type;
        this.displayItemsGenerator = generator;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }

    public Type getType() { return type; }

    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> parent = new ArrayList<>();
        Set<ItemStack> search = new LinkedHashSet<>();
        // Stacks go in without checks. Vanilla's output throws for a stack whose count is not one
        // or that is already in the parent list, and it skips items whose feature flags are off.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            if (visibility != TabVisibility.SEARCH_TAB_ONLY) parent.add(stack);
            if (visibility != TabVisibility.PARENT_TAB_ONLY) search.add(stack);
        });
        // NeoForge lets every mod bus add to or take from the lists the tab keeps.
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(this,
                BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(this).orElse(null), parent, search);
        for (ModContainer mod : ModList.get().getSortedMods()) mod.getEventBus().post(event);
        displayItems = parent;
        displayItemsSearchTab = search;
    }

    public Collection<ItemStack> getDisplayItems() { return displayItems; }

    public Collection<ItemStack> getSearchTabDisplayItems() { return displayItemsSearchTab; }

    public boolean contains(ItemStack stack) { return displayItemsSearchTab.contains(stack); }

    public enum Type { CATEGORY, INVENTORY, HOTBAR, SEARCH }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions,
            HolderLookup.Provider holders) {}

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Type type = Type.CATEGORY;
        private DisplayItemsGenerator generator = (parameters, output) -> {};

        public Builder title(Component value) {
            displayName = value;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator value) {
            generator = value;
            return this;
        }

        public CreativeModeTab build() { return new CreativeModeTab(displayName, type, generator); }
    }
}
