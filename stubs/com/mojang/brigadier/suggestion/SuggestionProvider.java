// Stand-in for Brigadier (not served by Maven Central): the values an argument suggests.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;

@FunctionalInterface
public interface SuggestionProvider<S> {
    /**
     * Brigadier passes a SuggestionsBuilder and returns a future, while this stub returns plain
     * values.
     */
    Collection<String> getSuggestions(CommandContext<S> context);
}
