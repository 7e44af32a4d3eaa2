package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.mixin.client.SimpleScreenAccessor;
import com.chad.tensurarebalanced.skillnumbers.obtain.ResistanceObtain;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Where this pack's wording is offered, and where it is drawn.
 *
 * Everything here is text.
 */
public final class SkillNumbersScreens {
    private SkillNumbersScreens() {
    }

    /** Prepend this pack's one line to a menu item's tooltip. */
    public static MutableComponent withSummary(MutableComponent line, ResourceLocation id) {
        if (!SkillNumbersConfig.flag(SkillNumbersConfig.SUMMARY_LINE_IN_MENU, true)) return line;
        if (!SkillNumbersConfig.enabled()) return line;

        // viewer() is null before a world is joined and is passed on as is.
        String summary = SkillNumbers.summary(viewer(), id);
        if (summary == null || summary.isBlank()) return line;
        // Ask for the per-player values behind the figures while the summary is shown.
        SkillNumbersClient.requestPlayerValues();

        return Component.literal(summary).withStyle(ChatFormatting.AQUA)
                .append(Component.literal("\n"))
                .append(line);
    }

    /** Draw this pack's block over the description box, with the obtain lines when they fit. */
    public static void renderTooltip(GuiGraphics graphics, ResourceLocation id, double mouseX, double mouseY) {
        if (!SkillNumbersConfig.flag(SkillNumbersConfig.SHIFT_TOOLTIP, true)) return;
        if (!SkillNumbersConfig.enabled()) return;
        Minecraft minecraft = Minecraft.getInstance();
        // Only while shift is held over the description box, unless forced; forced draws at the box corner.
        int left = SimpleScreenAccessor.tensuraRebalanced$guiLeft();
        int top = SimpleScreenAccessor.tensuraRebalanced$guiTop();
        // A forced draw needs neither shift nor the mouse over the box.
        boolean forced = SkillNumbersScreens.forceFullBlock;
        if (forced) {
            mouseX = left + BOX_LEFT;
            mouseY = top + BOX_TOP;
        } else if (Screen.hasShiftDown()) {
            // Edges are inclusive and measured from the screen origin: x from left+123 to
            // left+221, y from top+71 to top+137.
            if (mouseX < left + BOX_LEFT || mouseX > left + BOX_RIGHT
                    || mouseY < top + BOX_TOP || mouseY > top + BOX_BOTTOM) return;
        } else {
            return;
        }

        List<String> block = SkillNumbers.block(viewer(), id);
        if (block.isEmpty()) return;

        // The wrap width below is the scaled width minus 40, clamped to 120..280: 200 wide gives
        // 160, 480 gives 280, anything under 160 still wraps at 120.
        int rowHeight = minecraft.font.lineHeight + 1;
        // Keep the tooltip within the screen.
        int wrapWidth = Math.min(280,
                Math.max(120, minecraft.getWindow().getGuiScaledWidth() - 40));
        // Rows that fit, less 3, at least 4. Example: 240 high with a 9-pixel font gives 240 / 10
        // - 3 = 21.
        int cap = Math.max(4, minecraft.getWindow().getGuiScaledHeight() / rowHeight - 3);

        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal("This pack's numbers").withStyle(ChatFormatting.GOLD));
        int used = 2; // the line above costs two rows once the tooltip's own margins are counted
        int shown = 0;
        boolean truncated = false;

        for (String line : block) {
            List<Component> wrapped = wrap(minecraft, line, "", "", wrapWidth, false);
            // A line is shown whole or not at all, and the first that does not fit ends the block
            // even if later shorter lines would fit.
            if (used + wrapped.size() > cap) {
                truncated = true;
                break;
            }
            used += wrapped.size();
            lines.addAll(wrapped);
            shown++;
        }

        // The obtain lines only follow a block that was shown in full.
        List<String> obtain = truncated ? List.of() : SkillNumbers.obtain(viewer(), id);
        int obtainShown = 0;
        // Needs room for the heading and at least one row.
        if (!obtain.isEmpty() && used + 2 <= cap) {
            lines.add(Component.literal("How to obtain").withStyle(ChatFormatting.GOLD));
            used++;
            for (String line : obtain) {
                // Lines indented by two spaces become bullets.
                List<Component> wrapped = line.startsWith("  ")
                        ? wrap(minecraft, line.substring(2), "  · ", "    ", wrapWidth, true)
                        : wrap(minecraft, line, "", "", wrapWidth, true);
                if (used + wrapped.size() > cap) {
                    truncated = true;
                    break;
                }
                used += wrapped.size();
                lines.addAll(wrapped);
                obtainShown++;
            }
        }

        // Counts pack lines, not wrapped rows. After a cut block the obtain list is empty, so its
        // lines add nothing here.
        int overflow = (block.size() - shown) + (obtain.size() - obtainShown);
        if (overflow > 0) {
            lines.add(Component.literal("... " + overflow + " more on the wiki page.")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }

        graphics.renderComponentTooltip(minecraft.font, lines, (int) mouseX, (int) mouseY);
    }

    /** Word-wrap one line of pack text to the tooltip width. */
    private static List<Component> wrap(Minecraft minecraft, String line, String firstIndent,
                                        String restIndent, int wrapWidth, boolean obtain) {
        List<Component> out = new ArrayList<>();
        // Rows are wrapped to the width left after the wider indent, never under 40.
        int bulletWidth = Math.max(minecraft.font.width(firstIndent), minecraft.font.width(restIndent));
        // For obtain lines, the lead up to leadEnd is drawn in white on the first row.
        int lead = obtain ? ResistanceObtain.leadEnd(line) : -1;
        List<FormattedText> lines = minecraft.font.getSplitter().splitLines(
                line, Math.max(40, wrapWidth - bulletWidth), Style.EMPTY);
        for (FormattedText seq : lines) {
            String text = seq.getString();
            // A lead of zero or below means no white part; otherwise it colours only the first
            // row, and only when it ends within that row.
            if (out.isEmpty() && lead > 0 && lead <= text.length()) {
                out.add(Component.literal(firstIndent).withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(text.substring(0, lead)).withStyle(ChatFormatting.WHITE))
                        .append(Component.literal(text.substring(lead)).withStyle(ChatFormatting.GRAY)));
                continue;
            }
            out.add(Component.literal((out.isEmpty() ? firstIndent : restIndent) + text)
                    .withStyle(ChatFormatting.GRAY));
        }
        // If the splitter gives no rows, one is still added so each pack line takes at least one
        // row.
        if (out.isEmpty()) out.add(Component.literal(firstIndent + line).withStyle(ChatFormatting.GRAY));
        return out;
    }

    private static final int BOX_LEFT = 123;

    private static final int BOX_RIGHT = 221;

    private static final int BOX_TOP = 71;

    private static final int BOX_BOTTOM = 137;

    /** When set, {@code renderTooltip} shows the full block without shift. */
    public static volatile boolean forceFullBlock = false;

    /** Whether this pack has a block for the skill. */
    public static boolean hasBlock(ResourceLocation id) {
        return !SkillNumbers.block(viewer(), id).isEmpty();
    }

    /** The player on this client, or null before joining a world. */
    private static LivingEntity viewer() {
        return Minecraft.getInstance().player;
    }
}
