/*
 * When enabled in config, adds a red retired marker to the tooltip of any skill study book whose
 * skill id is in the client's retired set.
 */
package com.chad.tensurarebalanced.skillfixes.rulings;

import com.chad.tensurarebalanced.config.skillfixes.Rulings150Section;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Client tooltip marker on skill study books for retired skills. */
public final class RetiredBookTooltip {
    private RetiredBookTooltip() { }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        try {
            if (!Rulings150Section.bookTooltip()) return;
            String skill = RetiredBooks.skillIdOf(event.getItemStack());
            // Stacks that are not study books, or whose skill is not retired, get no marker.
            if (skill == null || !RetiredSkills.clientIds().contains(skill)) return;
            List<Component> tooltip = event.getToolTip();
            MutableComponent marker = Component.translatable("tensura_rebalanced.skillfixes.retired.tooltip")
                    .withStyle(ChatFormatting.RED);
            // Inserts right after the name line; an empty tooltip gets it at index 0, because
            // min(1, 0) is 0.
            tooltip.add(Math.min(1, tooltip.size()), marker);
        } catch (RuntimeException | LinkageError ignored) {
            // The marker is best-effort; failures are ignored.
        }
    }
}
