// Stand-in for Brigadier (not served by Maven Central): a command's executor.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    /**
     * This stub declares no exception, unlike Brigadier, whose run may throw
     * CommandSyntaxException.
     */
    int run(CommandContext<S> context);
}
