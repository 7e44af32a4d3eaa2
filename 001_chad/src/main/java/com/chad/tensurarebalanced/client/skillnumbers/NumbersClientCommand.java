/*
 * Adds the `/trbclient numbers` commands and a tick hook that can write the same dump on its own
 * after joining a world. `printOne` sends one skill's summary, corrected text, block lines and
 * unresolved lines to chat. `dumpAll` and `onClientTick` both go through `writeDump`, which walks
 * the skill registry and writes a header, problem lists and a per-skill body to one log file.
 * `unresolved` and `broken` check an entry's raw lines for this chat view and for the file alike.
 * The tick hook keeps its progress in two static fields, so the automatic dump runs at most once
 * per game session.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.Tokens;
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
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client commands that print a skill's corrected text, summary, block lines and any unresolved tokens.
 *
 * <p>{@code /trbclient numbers all} writes the same dump for every skill to
 * {@code logs/tensura_rebalanced_numbers.txt}; launching with {@code -Dtensura_rebalanced.numbersDump=true}
 * does that automatically after joining a world, and {@code -Dtensura_rebalanced.numbersDumpExit=true}
 * closes the game afterwards.
 */
public final class NumbersClientCommand {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillNumbers");
    /**
     * `Boolean.getBoolean` reads the system property once, at class load, and is true only when
     * its value equals "true", ignoring case.
     */
    private static final boolean AUTO_DUMP = Boolean.getBoolean("tensura_rebalanced.numbersDump");
    private static final boolean AUTO_EXIT = Boolean.getBoolean("tensura_rebalanced.numbersDumpExit");
    /**
     * Stays at -1 while no player or level exists and becomes 0 on the first tick in a world, so
     * leaving and rejoining before the dump restarts the count.
     */
    private static int ticksInWorld = -1;
    private static boolean autoDone;

    private NumbersClientCommand() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // With the property off, or once the dump has run, the hook returns at once on every later
        // tick.
        if (!AUTO_DUMP || autoDone) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Any tick without a player or a level resets the counter, so the wait always counts ticks
        // spent in one world.
        if (minecraft.player == null || minecraft.level == null) {
            ticksInWorld = -1;
            return;
        }
        ticksInWorld++;
        // Give the syncs time to land before dumping; with only the local source, wait longer.
        boolean remote = SkillNumbersClient.source() != SkillNumbersClient.Source.LOCAL;
        // At the client's 20 ticks a second, a remote source dumps when the counter reaches 200
        // (about 10 s). A local-only source waits until 600 (about 30 s).
        if (ticksInWorld < 200 || (!remote && ticksInWorld < 600)) {
            return;
        }
        // The flag is set before writing, so a failing dump is logged once and not retried on
        // every later tick.
        autoDone = true;
        try {
            String line = writeDump(minecraft);
            LOG.info("[NumbersDump] {}", line);
        } catch (Exception exception) {
            LOG.error("[NumbersDump] failed", exception);
        }
        // The game closes whether the dump succeeded or not, because the exception is caught
        // above.
        if (AUTO_EXIT) {
            minecraft.stop();
        }
    }

    @SubscribeEvent
    public static void onRegister(RegisterClientCommandsEvent event) {
        // The literal "all" and the skill argument are siblings. Input "all" matches the literal
        // node and goes to `dumpAll` instead of being parsed as a skill id.
        event.getDispatcher().register(
                Commands.literal("trbclient")
                        .then(Commands.literal("numbers")
                                .then(Commands.literal("all").executes(NumbersClientCommand::dumpAll))
                                .then(Commands.argument("skill", ResourceLocationArgument.id())
                                        .executes(c -> printOne(c, ResourceLocationArgument.getId(c, "skill"))))));
    }

    /**
     * Lines of the entry whose tokens do not resolve. Lines containing {@code {calc:} or {@code {if:}
     * tokens are not flagged.
     */
    static List<String> unresolved(SkillEntry entry) {
        // Always returns a new mutable list. A null entry gives an empty one.
        List<String> rejected = new ArrayList<>();
        if (entry == null) {
            return rejected;
        }
        // The summary is optional. A null summary is skipped, while `text()` and `block()` are
        // iterated directly.
        if (entry.summary() != null && broken(entry.summary())) {
            rejected.add("summary: " + entry.summary());
        }
        // Each hit is prefixed with the part it came from ("text: ", "block: "), so the chat and
        // file output show where the bad token sits.
        for (String paragraph : entry.text()) {
            if (broken(paragraph)) {
                rejected.add("text: " + paragraph);
            }
        }
        for (String paragraph : entry.block()) {
            if (broken(paragraph)) {
                rejected.add("block: " + paragraph);
            }
        }
        return rejected;
    }

    private static boolean broken(String line) {
        // A line with no tokens can never be unresolved, so it returns false before any rendering.
        if (!Tokens.hasTokens(line) || line.contains("{calc:") || line.contains("{if:")) {
            return false;
        }
        // Rendered with a resolver that answers nothing; a null result marks a token left unresolved.
        return Tokens.render(line, key -> null) == null;
    }

    /**
     * Works from the raw data entry for the existence check and the unresolved scan. The shown
     * lines come from `SkillNumbers` resolved against the local player. The command result is the
     * number of text plus block lines, e.g. 3 text and 2 block lines give 5.
     */
    private static int printOne(CommandContext<CommandSourceStack> context, ResourceLocation id) {
        Minecraft minecraft = Minecraft.getInstance();
        SkillEntry entry = SkillNumbers.entry(id);
        if (entry == null) {
            context.getSource().sendFailure(Component.literal(id + " has no corrected description in this pack."));
            return 0;
        }
        String summary = SkillNumbers.summary(minecraft.player, id);
        List<String> text = SkillNumbers.correctedText(minecraft.player, id);
        List<String> block = SkillNumbers.block(minecraft.player, id);
        context.getSource().sendSuccess(() -> Component.literal("Skill Numbers - " + id).withStyle(ChatFormatting.GOLD), false);
        // A null summary is shown as "(provider)", the same placeholder `writeDump` writes.
        context.getSource().sendSuccess(() -> Component.literal("summary: " + (summary == null ? "(provider)" : summary))
                .withStyle(ChatFormatting.AQUA), false);
        text.forEach(line -> context.getSource().sendSuccess(() -> Component.literal(line).withStyle(ChatFormatting.GRAY), false));
        block.forEach(line -> context.getSource().sendSuccess(() -> Component.literal("  " + line).withStyle(ChatFormatting.DARK_AQUA), false));
        // Unresolved lines are found from the entry's unrendered strings, not from the text shown
        // above.
        unresolved(entry).forEach(line -> context.getSource().sendSuccess(() -> Component.literal("UNRESOLVED " + line).withStyle(ChatFormatting.RED), false));
        return text.size() + block.size();
    }

    /**
     * Only an `IOException` from the write is turned into a chat failure. Any other exception
     * propagates to the command dispatcher.
     */
    private static int dumpAll(CommandContext<CommandSourceStack> context) {
        String line;
        try {
            line = writeDump(Minecraft.getInstance());
        } catch (IOException exception) {
            context.getSource().sendFailure(Component.literal("Could not write the dump: " + exception.getMessage()));
            return 0;
        }
        // Green or red is chosen by matching the exact tail of the summary line built in
        // `writeDump`. Changing that wording there turns every result red.
        boolean clean = line.contains("(0 unresolved line(s), 0 entries without a skill)");
        context.getSource().sendSuccess(() -> Component.literal(line).withStyle(clean ? ChatFormatting.GREEN : ChatFormatting.RED), false);
        return 1;
    }

    /** Writes the corrected text of every registered skill with an entry into {@code logs/} and returns the one-line summary. */
    static String writeDump(Minecraft minecraft) throws IOException {
        // Registered skills that have an entry, sorted by id; entries whose id is no registered skill are listed apart.
        var entries = SkillNumbersData.INSTANCE.entries();
        // Only registry skills with a non-null id whose string form is a key in the data map are
        // dumped. Skills without an entry are left out entirely.
        List<ResourceLocation> ids = new ArrayList<>();
        for (ManasSkill skill : SkillAPI.getSkillRegistry()) {
            ResourceLocation id = skill.getRegistryName();
            if (id != null && entries.containsKey(id.toString())) {
                ids.add(id);
            }
        }
        // Sorting by the id string gives a stable file order, e.g. "a:z" before "b:a".
        ids.sort(Comparator.comparing(ResourceLocation::toString));
        List<String> orphan = new ArrayList<>();
        // A key is an orphan when it does not parse as a `ResourceLocation` or names no registered
        // skill. Orphans are listed in the data map's own iteration order.
        for (String key : entries.keySet()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            if (id == null || SkillAPI.getSkillRegistry().get(id) == null) {
                orphan.add(key);
            }
        }

        StringBuilder body = new StringBuilder();
        List<String> rejected = new ArrayList<>();
        int paragraphs = 0;
        int blocks = 0;
        int summaries = 0;
        // The three counters add up over all dumped skills and feed only the summary line.
        for (ResourceLocation id : ids) {
            SkillEntry entry = entries.get(id.toString());
            String summary = SkillNumbers.summary(minecraft.player, id);
            List<String> text = SkillNumbers.correctedText(minecraft.player, id);
            List<String> block = SkillNumbers.block(minecraft.player, id);
            paragraphs += text.size();
            blocks += block.size();
            if (summary != null) {
                summaries++;
            }
            List<String> broken = unresolved(entry);
            // Reasons are stored twice: prefixed with the id for the top-level UNRESOLVED list,
            // and unprefixed under the skill in the body.
            broken.forEach(reason -> rejected.add(id + " " + reason));
            body.append('\n').append('[').append(id).append("] summary: ")
                    .append(summary == null ? "(provider)" : summary).append('\n');
            for (String line : text) {
                body.append("  ").append(line).append('\n');
            }
            for (String line : block) {
                body.append("    # ").append(line).append('\n');
            }
            for (String reason : broken) {
                body.append("    UNRESOLVED ").append(reason).append('\n');
            }
        }

        // `dumpAll` reads the tail of this line, so its wording is part of how the colour is
        // chosen.
        String line = "Skill Numbers dump: " + ids.size() + " skills with an entry ("
                + entries.size() + " entries in the data files), " + paragraphs + " text lines, "
                + blocks + " block lines, " + summaries + " summaries, source "
                + SkillNumbersClient.source() + " (" + rejected.size() + " unresolved line(s), "
                + orphan.size() + " entries without a skill)";
        // The header is written first, then the UNRESOLVED and orphan lists (each only when
        // non-empty), then the body. The body starts with a newline, so a blank line separates it.
        StringBuilder out = new StringBuilder();
        out.append("Tensura Rebalanced - ").append(line).append('\n');
        if (!rejected.isEmpty()) {
            out.append("\nUNRESOLVED (a cfg/ncfg token did not resolve on this client):\n");
            for (String reason : rejected) {
                out.append("  ").append(reason).append('\n');
            }
        }
        if (!orphan.isEmpty()) {
            out.append("\nENTRIES WITHOUT A REGISTERED SKILL:\n");
            for (String key : orphan) {
                out.append("  ").append(key).append('\n');
            }
        }
        out.append(body);

        // The file sits under the game directory's `logs` folder. `Files.writeString` with default
        // options creates or truncates it, so each run replaces the previous dump.
        Path path = minecraft.gameDirectory.toPath().resolve("logs").resolve("tensura_rebalanced_numbers.txt");
        Files.createDirectories(path.getParent());
        Files.writeString(path, out.toString(), StandardCharsets.UTF_8);
        return line + " -> " + path;
    }
}
