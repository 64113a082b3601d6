// Stand-in of Brigadier for the superman mod: the command tree and its line runner.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Holds the registered commands as a tree and runs a line: the line is split on spaces and each word
 * walks one level down (a literal by name, else an argument its type accepts), only through nodes the
 * source may use. A line that does not reach a node with a command is refused before anything runs.
 *
 * @param <S> the command source type
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    /** Host: an empty dispatcher. */
    public CommandDispatcher() {
    }

    /** Adds a command; one that shares a name with a registered command is merged into it. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Host: parses the line and runs its command, returning the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().isEmpty() ? new String[0] : input.trim().split(" +");
        Parse<S> parse = walk(root, words, 0, source, new HashMap<>());
        if (parse.command == null) {
            throw parse.error;
        }
        return parse.command.run(new CommandContext<>(source, parse.arguments));
    }

    /** Either the command and arguments of a complete line, or the error found deepest in the line. */
    private record Parse<S>(Command<S> command, Map<String, Object> arguments, CommandSyntaxException error, int depth) {
    }

    private Parse<S> walk(CommandNode<S> node, String[] words, int index, S source, Map<String, Object> arguments) {
        if (index == words.length) {
            return node.getCommand() != null
                    ? new Parse<>(node.getCommand(), arguments, null, index)
                    : unknown(words, index);
        }
        String word = words[index];
        Parse<S> best = unknown(words, index);
        boolean literalMatched = false;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            Parse<S> attempt;
            if (child.getType() == null) {
                if (!child.getName().equals(word)) {
                    continue;
                }
                literalMatched = true;
                attempt = walk(child, words, index + 1, source, arguments);
            } else if (literalMatched) {
                break;
            } else {
                try {
                    Map<String, Object> withArgument = new HashMap<>(arguments);
                    withArgument.put(child.getName(), child.getType().parse(word));
                    attempt = walk(child, words, index + 1, source, withArgument);
                } catch (CommandSyntaxException e) {
                    attempt = new Parse<>(null, arguments, e, index + 1);
                }
            }
            if (attempt.command != null) {
                return attempt;
            }
            // The error found furthest along the line is the one worth showing.
            if (attempt.depth > best.depth) {
                best = attempt;
            }
        }
        return best;
    }

    private Parse<S> unknown(String[] words, int index) {
        String at = index < words.length ? " at '" + words[index] + "'" : "";
        return new Parse<>(null, Map.of(), new CommandSyntaxException("Unknown or incomplete command" + at
                + ": " + String.join(" ", words)), index);
    }
}
