package com.pelberel.vouch.util;

import com.pelberel.vouch.config.VouchConfigManager;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Per-command allowlist for unauthenticated players.
 *
 * <p>An unauthed player may run only commands whose root literal is in the allowlist.
 * Every other command is blocked.
 *
 * <p>This is a static decision type: it depends only on {@link VouchConfigManager} and
 * nothing else. Message resolution is done by the caller.
 */
public final class PreAuthCommandGate {

    /** Default allowlist when none is configured. */
    public static final Set<String> DEFAULT_ALLOWED_COMMANDS =
            Set.of("login", "l", "register", "reg", "2fa", "vouch", "auth");

    /**
     * Optional "did you mean" provider, wired in from outside so this class stays free of
     * any command-framework dependency.
     */
    @FunctionalInterface
    public interface Corrector {
        Optional<String> suggest(String unknownRoot, Set<String> allowed);
    }

    /**
     * Kept as a non-null default so suggestFor never has to null-check the corrector.
     */
    private static final Corrector NO_CORRECTION = (root, allowed) -> Optional.empty();
    private static volatile Corrector corrector = NO_CORRECTION;

    private PreAuthCommandGate() {
        // Static-only.
    }

    /**
     * Outcome of gating a single pre-auth command.
     *
     * @param allowed    {@code true} when the command may execute; {@code false} to block it
     * @param rootLiteral the normalized root literal that was evaluated (empty if none)
     * @param suggestion an "allowlisted command you might have meant" hint, present only
     *                   for a blocked, non-empty root when the {@link Corrector} supplies
     *                   one; otherwise empty
     */
    public record Decision(boolean allowed, String rootLiteral, Optional<String> suggestion) {}

    /** Wires the "did you mean" corrector. Pass {@code null} to clear. */
    public static void setCorrector(Corrector newCorrector) {
        // Null is mapped to the no-op corrector so the field is never null.
        corrector = newCorrector == null ? NO_CORRECTION : newCorrector;
    }

    /**
     * Returns the configured allowlist, normalized, falling back to
     * {@link #DEFAULT_ALLOWED_COMMANDS} when the configured set is empty/missing or the
     * config cannot be read.
     */
    public static Set<String> allowedCommands() {
        try {
            Set<String> configured = normalizeAllowlist(
                    VouchConfigManager.getInstance().getAllowedCommands());
            // An allowlist that normalizes to nothing (all blank entries) falls back to the
            // defaults, so an unauthed player can always reach login and register.
            return configured.isEmpty() ? DEFAULT_ALLOWED_COMMANDS : configured;
        } catch (RuntimeException e) {
            // Config unavailable — fall back to the defaults.
            return DEFAULT_ALLOWED_COMMANDS;
        }
    }

    /**
     * Gates {@code rawCommand} against the currently configured allowlist.
     *
     * @param rawCommand the raw command text as sent by the client, with or without a
     *                   leading {@code /}
     * @return an allow/block decision; see {@link Decision}
     */
    public static Decision evaluate(String rawCommand) {
        // The allowlist is re-read from config on every call, so config changes apply without
        // restarting.
        return evaluate(rawCommand, allowedCommands());
    }

    /**
     * Gates {@code rawCommand} against an explicit allowlist.
     */
    public static Decision evaluate(String rawCommand, Set<String> allowed) {
        String root = rootLiteral(rawCommand);
        if (matches(root, allowed)) {
            return new Decision(true, root, Optional.empty());
        }
        // Suggestions are computed only for blocked commands; an allowed decision always has an
        // empty suggestion.
        return new Decision(false, root, suggestFor(root, allowed));
    }

    /**
     * Returns whether {@code rawCommand}'s root literal is in {@code allowed}. Convenience
     * predicate for callers that do not need the full {@link Decision}.
     */
    public static boolean isAllowed(String rawCommand, Collection<String> allowed) {
        return matches(rootLiteral(rawCommand), allowed);
    }

    /**
     * Extracts the normalized root literal from raw command text: strips leading whitespace
     * and any leading {@code /}, takes the first whitespace-delimited token (arguments are
     * ignored), and lowercases it. Returns the empty string when no root can be determined.
     */
    public static String rootLiteral(String rawCommand) {
        if (rawCommand == null) {
            return "";
        }
        int i = 0;
        int len = rawCommand.length();
        while (i < len && Character.isWhitespace(rawCommand.charAt(i))) {
            i++;
        }
        // Only one leading slash is stripped, so "//login" yields the root "/login" and does not
        // match "login".
        if (i < len && rawCommand.charAt(i) == '/') {
            i++;
        }
        int start = i;
        while (i < len && !Character.isWhitespace(rawCommand.charAt(i))) {
            i++;
        }
        if (start == i) {
            return "";
        }
        // Locale.ROOT keeps lowercasing independent of the server locale, so an allowlisted
        // "login" matches "LOGIN" everywhere.
        return rawCommand.substring(start, i).toLowerCase(Locale.ROOT);
    }

    /**
     * Normalizes a raw allowlist: each entry has its leading {@code /} stripped, is
     * lowercased, and is reduced to its first whitespace-delimited token. Blank entries are
     * dropped. The result is an unmodifiable set; this does <em>not</em> substitute the
     * defaults for an empty input — see {@link #allowedCommands()} for that fallback.
     */
    public static Set<String> normalizeAllowlist(Collection<String> entries) {
        if (entries == null) {
            return Set.of();
        }
        Set<String> normalized = new LinkedHashSet<>();
        for (String entry : entries) {
            // Normalizing through rootLiteral means "/reg extra" is stored as "reg", the same form
            // evaluate produces.
            String root = rootLiteral(entry);
            if (!root.isEmpty()) {
                normalized.add(root);
            }
        }
        // Set.copyOf gives an unmodifiable set and does not keep the LinkedHashSet's insertion
        // order; the LinkedHashSet only removes duplicates such as "/Login" and "login".
        return Set.copyOf(normalized);
    }

    private static boolean matches(String rootLiteral, Collection<String> allowed) {
        // An empty root never matches, so blank input or a bare "/" is always blocked, even if the
        // allowlist somehow holds an empty string.
        if (rootLiteral.isEmpty() || allowed == null || allowed.isEmpty()) {
            return false;
        }
        for (String entry : allowed) {
            // Entries are lowercased here as well, so a caller-supplied allowlist that was never
            // normalized still matches; the root itself is already lowercase.
            if (entry != null && rootLiteral.equals(entry.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static Optional<String> suggestFor(String rootLiteral, Set<String> allowed) {
        if (rootLiteral.isEmpty()) {
            return Optional.empty();
        }
        try {
            // Read the volatile field once, so a concurrent setCorrector cannot swap it in the
            // middle of a call.
            Optional<String> suggestion = corrector.suggest(rootLiteral,
                    allowed == null ? Set.of() : allowed);
            // A corrector that returns null or throws is treated as giving no suggestion, so a
            // faulty corrector can never turn a block into an error.
            return suggestion == null ? Optional.empty() : suggestion;
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }
}
