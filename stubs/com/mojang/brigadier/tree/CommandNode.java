// Stand-in for Brigadier (not served by Maven Central): a node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {

    private final String name;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final CommandNode<S> redirect;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    protected CommandNode(String name, Predicate<S> requirement, Command<S> command, CommandNode<S> redirect) {
        this.name = name;
        this.requirement = requirement;
        this.command = command;
        this.redirect = redirect;
    }

    /**
     * Reads this node at {@code start} of {@code input}, putting an argument's value into
     * {@code arguments}; returns where it ends, or -1 when the input does not hold it there.
     */
    public abstract int parse(String input, int start, Map<String, String> arguments);

    public String getName() {
        return name;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getRedirect() {
        return redirect;
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public void addChild(CommandNode<S> child) {
        // A same-named child is replaced here, whereas Brigadier merges it into the existing node.
        children.put(child.getName(), child);
    }
}
