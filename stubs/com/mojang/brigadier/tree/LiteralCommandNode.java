// Stand-in for Brigadier (not served by Maven Central): a node matched by one fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {

    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command, CommandNode<S> redirect) {
        super(literal, requirement, command, redirect);
    }

    @Override
    public int parse(String input, int start, Map<String, String> arguments) {
        int end = start + getName().length();
        boolean matches = input.startsWith(getName(), start) && (end == input.length() || input.charAt(end) == ' ');
        return matches ? end : -1;
    }
}
