// Stand-in for Brigadier (not served by Maven Central): the source and the arguments of a run.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {

    private final S source;
    private final Map<String, String> arguments;

    public CommandContext(S source, Map<String, String> arguments) {
        this.source = source;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() {
        return source;
    }

    public String getArgument(String name) {
        String value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument: " + name);
        }
        return value;
    }
}
