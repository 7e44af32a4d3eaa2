// Stand-in for Minecraft's Commands: the server's command dispatcher and how a typed line is run.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger("Commands");
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a command line (with or without its leading slash); errors go to the source as failures. */
    public void performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException error) {
            source.sendFailure(Component.literal(error.getRawMessage().getString()));
            // Minecraft shows only the last ten characters before the cursor, with "..." ahead of
            // them, and then the rest of the input; this stub shows all the input up to the
            // cursor.
            if (error.getInput() != null && error.getCursor() >= 0) {
                int cursor = Math.min(error.getCursor(), error.getInput().length());
                source.sendFailure(Component.literal(error.getInput().substring(0, cursor) + "<--[HERE]"));
            }
        } catch (RuntimeException error) {
            LOGGER.error("Command exception: /{}", command, error);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }
}
