/*
 * Adds the `/trbclient obtain` commands that show how-to-obtain sections, either for one skill in
 * chat or for every handled skill in two log files. Both paths first call `RaceGrantScan.finish`
 * with the local player and only then read sections from `SkillNumbers`. `dumpAll` chooses the
 * registered skills that `ResistanceObtain` handles and sorts them. `dump` then renders them
 * twice, once with the short sections and once with the full lists. Lines that
 * `ResistanceObtain.isSub` marks are shown indented with a middle-dot bullet and their `body`
 * text.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.obtain.RaceGrantScan;
import com.chad.tensurarebalanced.skillnumbers.obtain.ResistanceObtain;
import com.mojang.brigadier.context.CommandContext;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * Client commands for the how-to-obtain text:
 *
 * <ul>
 *     <li>{@code /trbclient obtain <skill>} prints that skill's section;</li>
 *     <li>{@code /trbclient obtain all} writes every RESISTANCE-type skill's section to
 *         {@code logs/tensura_rebalanced_obtain.txt}, and the full lists to
 *         {@code logs/tensura_rebalanced_obtain_full.txt}.</li>
 * </ul>
 */
public final class ObtainClientCommand {
    private ObtainClientCommand() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterClientCommandsEvent event) {
        // Registering "trbclient" again adds "obtain" beside "numbers", because Brigadier merges
        // nodes that share a literal name.
        event.getDispatcher().register(
                Commands.literal("trbclient")
                        .then(Commands.literal("obtain")
                                .then(Commands.literal("all").executes(ObtainClientCommand::dumpAll))
                                .then(Commands.argument("skill", ResourceLocationArgument.id())
                                        .executes(c -> printOne(c, ResourceLocationArgument.getId(c, "skill"))))));
    }

    private static int printOne(CommandContext<CommandSourceStack> context, ResourceLocation id) {
        // The scan is finished before the section is read, so the section reflects the completed
        // race grant data.
        RaceGrantScan.finish(Minecraft.getInstance().player);
        List<String> section = SkillNumbers.obtain(Minecraft.getInstance().player, id);
        // An empty section is treated as "not handled". The command reports failure and returns 0.
        if (section.isEmpty()) {
            context.getSource().sendFailure(Component.literal(id + " is not a Resistance or Nullification (or the section is switched off)."));
            return 0;
        }
        context.getSource().sendSuccess(() -> Component.literal("How to obtain - " + id).withStyle(ChatFormatting.GOLD), false);
        for (String line : section) {
            // Sub-lines lose their marker through `body` and get three spaces plus a middle dot,
            // while first-level lines are shown as they are.
            String shown = ResistanceObtain.isSub(line) ? "   \u00b7 " + ResistanceObtain.body(line) : line;
            context.getSource().sendSuccess(() -> Component.literal(shown).withStyle(ChatFormatting.GRAY), false);
        }
        return section.size();
    }

    private static int dumpAll(CommandContext<CommandSourceStack> context) {
        Minecraft minecraft = Minecraft.getInstance();
        List<ResourceLocation> ids = new ArrayList<>();
        for (ManasSkill skill : SkillAPI.getSkillRegistry()) {
            ResourceLocation id = skill.getRegistryName();
            // `ResistanceObtain.handles` decides which skills are dumped. Registry entries with a
            // null id are skipped.
            if (id != null && ResistanceObtain.handles(id)) {
                ids.add(id);
            }
        }
        ids.sort(Comparator.comparing(ResourceLocation::toString));
        // Finish the race grant scan before its summary goes into the dump.
        RaceGrantScan.finish(minecraft.player);
        Path normal = minecraft.gameDirectory.toPath().resolve("logs").resolve("tensura_rebalanced_obtain.txt");
        // The full-list file sits next to the short one in the same `logs` folder, so one
        // `createDirectories` call covers both.
        Path full = normal.resolveSibling("tensura_rebalanced_obtain_full.txt");
        try {
            Files.createDirectories(normal.getParent());
            // The two files are written in order. If the first write throws, the second is not
            // attempted.
            Files.writeString(normal, dump(minecraft, ids, false), StandardCharsets.UTF_8);
            Files.writeString(full, dump(minecraft, ids, true), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            context.getSource().sendFailure(Component.literal("Could not write " + normal + ": " + exception.getMessage()));
            return 0;
        }
        // The command result is the number of skills. With no handled skills it is 0, yet both
        // files are still written with their headers.
        int skills = ids.size();
        context.getSource().sendSuccess(() -> Component.literal("Wrote the obtain text of " + skills + " skills to " + normal), false);
        return skills;
    }

    /**
     * `verbose` switches between `obtain` and `obtainFull`. Everything else in the layout is the
     * same for both files.
     */
    private static String dump(Minecraft minecraft, List<ResourceLocation> ids, boolean verbose) {
        StringBuilder out = new StringBuilder();
        int largest = 0;
        int largestFirst = 0;
        for (ResourceLocation id : ids) {
            List<String> section = verbose
                    ? SkillNumbers.obtainFull(minecraft.player, id)
                    : SkillNumbers.obtain(minecraft.player, id);
            // First-level lines are those `isSub` rejects, e.g. a 5-line section with 2 sub-lines
            // counts 3 first-level.
            int first = (int) section.stream().filter(line -> !ResistanceObtain.isSub(line)).count();
            // The two maxima are tracked separately, so "longest section" and its first-level
            // count can come from different skills.
            largest = Math.max(largest, section.size());
            largestFirst = Math.max(largestFirst, first);
            out.append('\n').append('[').append(id).append("] ")
                    .append(ResistanceObtain.displayName(id)).append(" (")
                    .append(section.size()).append(" lines, ").append(first).append(" first-level)\n");
            for (String line : section) {
                out.append(ResistanceObtain.isSub(line) ? "      \u00b7 " + ResistanceObtain.body(line) : "  " + line).append('\n');
            }
        }
        out.append("\nlongest section: ").append(largest).append(" lines (")
                .append(largestFirst).append(" first-level)\n");
        // The header is inserted at the front after the loop. It includes
        // `RaceGrantScan.summary()`, which is read after the `finish` call in `dumpAll`.
        out.insert(0, "Tensura Rebalanced - How to obtain" + (verbose ? " (full lists)" : "") + ", "
                + ids.size() + " RESISTANCE-type skills\n"
                + "source: " + SkillNumbersClient.source() + ", " + RaceGrantScan.summary() + "\n");
        return out.toString();
    }
}
