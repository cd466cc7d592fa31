// Stand-in for Brigadier (not served by Maven Central): a node that reads a string argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;
import java.util.function.Predicate;

public class ArgumentCommandNode<S> extends CommandNode<S> {

    private final StringArgumentType type;
    private final SuggestionProvider<S> suggestions;

    public ArgumentCommandNode(String name, StringArgumentType type, SuggestionProvider<S> suggestions,
                               Predicate<S> requirement, Command<S> command, CommandNode<S> redirect) {
        super(name, requirement, command, redirect);
        this.type = type;
        this.suggestions = suggestions;
    }

    /**
     * This may return null. Brigadier's node calls this getCustomSuggestions and, when it is null,
     * lists the argument type's own suggestions instead.
     */
    public SuggestionProvider<S> getSuggestions() {
        return suggestions;
    }

    @Override
    public int parse(String input, int start, Map<String, String> arguments) {
        return type.parse(input, start, getName(), arguments);
    }
}
