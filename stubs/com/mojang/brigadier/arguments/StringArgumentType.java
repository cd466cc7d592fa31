// Stand-in for Brigadier (not served by Maven Central): a word, a word or quoted text, or the
// rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

import java.util.Map;

public final class StringArgumentType {

    private enum Kind { WORD, STRING, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(Kind.STRING);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name);
    }

    /**
     * Reads this argument at {@code start} into {@code arguments} under {@code name}; returns
     * where it ends, or -1 when the input holds none there.
     */
    public int parse(String input, int start, String name, Map<String, String> arguments) {
        int length = input.length();
        if (start >= length) {
            return -1;
        }
        int end;
        String value;
        if (kind == Kind.GREEDY) {
            end = length;
            value = input.substring(start);
        } else if (kind == Kind.STRING && input.charAt(start) == '"') {
            int close = input.indexOf('"', start + 1);
            if (close < 0) {
                return -1;
            }
            end = close + 1;
            value = input.substring(start + 1, close);
        } else {
            // Any run of non-space characters counts here. Brigadier's word and unquoted string
            // take only letters, digits and _-.+.
            int space = input.indexOf(' ', start);
            end = space < 0 ? length : space;
            value = input.substring(start, end);
        }
        if (end == start || (end < length && input.charAt(end) != ' ')) {
            return -1;
        }
        arguments.put(name, value);
        return end;
    }
}
