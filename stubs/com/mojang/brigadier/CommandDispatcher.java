// Stand-in for Brigadier (not served by Maven Central): holds the command tree, runs an input
// through it and completes a partial input's last word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {

    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", s -> true, null, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs {@code input} (without its leading {@code /}) as {@code source}. */
    public int execute(String input, S source) throws CommandException {
        Map<String, String> arguments = new HashMap<>();
        CommandNode<S> node = walk(input, source, arguments);
        if (node == null) {
            throw new CommandException("Unknown command: " + input);
        }
        if (node.getCommand() == null) {
            throw new CommandException("Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The suggestions for the last word of {@code input}, where it falls on a suggesting argument. */
    public List<String> complete(String input, S source) {
        Map<String, String> arguments = new HashMap<>();
        int last = input.lastIndexOf(' ');
        CommandNode<S> node = walk(input.substring(0, Math.max(last, 0)), source, arguments);
        String typed = input.substring(last + 1);
        List<String> completions = new ArrayList<>();
        if (node == null) {
            return completions;
        }
        CommandContext<S> context = new CommandContext<>(source, arguments);
        // Only argument nodes suggest here, whereas Brigadier also suggests matching literals.
        for (CommandNode<S> child : next(node)) {
            if (child.getRequirement().test(source) && child instanceof ArgumentCommandNode<S> argument
                    && argument.getSuggestions() != null) {
                for (String suggestion : argument.getSuggestions().getSuggestions(context)) {
                    // This stub filters by the typed prefix, ignoring case. In Brigadier the
                    // provider filters through its builder.
                    if (suggestion.regionMatches(true, 0, typed, 0, typed.length())) {
                        completions.add(suggestion);
                    }
                }
            }
        }
        return completions;
    }

    /**
     * Follows {@code input} word by word from the root, skipping the nodes that {@code source}
     * fails; returns the node where it ends, or null where no node matches.
     */
    private CommandNode<S> walk(String input, S source, Map<String, String> arguments) {
        CommandNode<S> node = root;
        int position = 0;
        while (position < input.length()) {
            if (node != root) {
                position++; // the space after the previous node
            }
            CommandNode<S> matched = null;
            for (CommandNode<S> child : next(node)) {
                int end = child.getRequirement().test(source) ? child.parse(input, position, arguments) : -1;
                if (end >= 0) {
                    matched = child;
                    position = end;
                    break;
                }
            }
            if (matched == null) {
                return null;
            }
            node = matched;
        }
        return node;
    }

    private static <S> Collection<CommandNode<S>> next(CommandNode<S> node) {
        return (node.getRedirect() == null ? node : node.getRedirect()).getChildren();
    }
}
