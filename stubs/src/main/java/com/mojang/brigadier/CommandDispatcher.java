// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses a line against them and runs it.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Unlike Brigadier's dispatcher, this stub has no ParseResults, redirects, forks or result
 * callbacks, and execute parses and runs in one step.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Parses input from the root and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> end = parse(root, reader, source, arguments);
        return end.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /**
     * Depth-first: a literal matching the next word is taken before any argument, as Brigadier does;
     * the first branch that consumes the whole line and ends on a command wins.
     */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        CommandSyntaxException failure = null;
        int start = reader.getCursor();
        String word = reader.getRemaining().split(" ", 2)[0];
        CommandNode<S> literal = node.getChild(word);
        Iterable<CommandNode<S>> candidates = literal instanceof LiteralCommandNode<S>
                ? java.util.List.of(literal)
                : node.getChildren().stream().filter(child -> !(child instanceof LiteralCommandNode<S>)).toList();
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> attempt = new HashMap<>(arguments);
            try {
                child.parse(reader, attempt);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.simple("Expected whitespace to end one argument, but found trailing data", reader);
                }
                if (!reader.canRead()) {
                    if (child.getCommand() == null) {
                        throw CommandSyntaxException.simple("Unknown or incomplete command, see below for error", reader);
                    }
                    arguments.putAll(attempt);
                    return child;
                }
                reader.skip();
                CommandNode<S> end = parse(child, reader, source, attempt);
                arguments.putAll(attempt);
                return end;
            } catch (CommandSyntaxException error) {
                // With several failing branches, this stub rethrows the first branch's error,
                // where Brigadier throws a generic unknown-command or incorrect-argument error.
                if (failure == null) failure = error;
            }
        }
        reader.setCursor(start);
        if (failure != null) throw failure;
        throw CommandSyntaxException.simple(node == root
                ? "Unknown or incomplete command, see below for error"
                : "Incorrect argument for command", reader);
    }
}
