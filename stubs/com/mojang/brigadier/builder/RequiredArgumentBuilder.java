// Stand-in for Brigadier (not served by Maven Central): builds an argument node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.ArgumentCommandNode;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {

    private final String name;
    private final StringArgumentType type;
    private SuggestionProvider<S> suggestions;

    private RequiredArgumentBuilder(String name, StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Brigadier accepts any ArgumentType<T>; this stub takes only StringArgumentType, so T is
     * never tied to the type.
     */
    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, StringArgumentType type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestions = provider;
        return this;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    public ArgumentCommandNode<S> build() {
        return withChildren(new ArgumentCommandNode<>(name, type, suggestions, requirement, command, target));
    }
}
