/*
 * Builds a context for one of the executing player's skills and asks a new CostProvider whether it
 * handles it. If it does, the provider's summary and each row it appends are sent back as chat
 * feedback, and the command returns 1. Otherwise it returns 0 with a failure message.
 */
package com.chad.tensurarebalanced.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.provider.CostProvider;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /trb skillcost <skill>} — a read-only diagnostic that prints the {@link CostProvider}
 * summary and lines for one of the executing player's skills. Requires permission level 2.
 */
public final class SkillCostCommand {
    private SkillCostCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The permission check sits on the trb literal, so it gates every subcommand under it,
        // including skillcost.
        event.getDispatcher().register(
                Commands.literal("trb").requires(source -> source.hasPermission(2))
                        .then(Commands.literal("skillcost")
                                .then(Commands.argument("skill", ResourceLocationArgument.id())
                                        .executes(ctx -> run(ctx, ResourceLocationArgument.getId(ctx, "skill"))))));
    }

    private static int run(CommandContext<CommandSourceStack> ctx, ResourceLocation skillId)
            throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        // For a console or command-block source this throws CommandSyntaxException, which
        // Brigadier reports as a command failure.
        ServerPlayer player = source.getPlayerOrException();
        // The player's instance of skillId is resolved here. It stays null when the player does
        // not own the skill.
        NumbersContext context = NumbersContext.of(player, skillId);
        CostProvider provider = new CostProvider();

        // Skills the provider does not handle get a failure message instead of numbers.
        if (!provider.handles(context)) {
            source.sendFailure(Component.literal("skillcost: " + player.getScoreboardName()
                    + " has not learned " + skillId + " (or it is not a Tensura skill)."));
            return 0;
        }

        String summary = provider.summary(context);
        List<String> rows = new ArrayList<>();
        // The provider fills the list passed in rather than returning one.
        provider.lines(context, rows);

        // The false argument keeps this feedback from being broadcast to other operators.
        source.sendSuccess(() -> Component.literal("skillcost " + skillId + " summary: " + summary)
                .withStyle(ChatFormatting.AQUA), false);
        // Each row becomes its own chat message, in the order the provider appended them.
        for (String row : rows) {
            source.sendSuccess(() -> Component.literal("skillcost " + skillId + " line: " + row), false);
        }
        return 1;
    }
}
