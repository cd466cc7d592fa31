// Stand-in for Brigadier (not served by Maven Central): an input the dispatcher cannot run.
package com.mojang.brigadier;

public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
