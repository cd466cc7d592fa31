/*
 * Checks the gate that allows or blocks a line before login: which root word counts, where its
 * allowlist comes from and when it offers a suggestion. The allowlist is read from the config
 * file, relative to the working directory, on each call, so tests rewrite the file between calls.
 * The corrector is static state, so reset deletes the file and clears the corrector after every
 * test, and neither carries into the next test.
 */
package com.pelberel.vouch.util;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs in target/, where config/vouch.properties is the file that the gate reads. */
class PreAuthCommandGateTest {

    private static final Path CONFIG = Path.of("config", "vouch.properties");

    /**
     * Replaces the whole file with this one line.
     */
    private static void configure(String line) throws IOException {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, line + "\n");
    }

    @AfterEach
    void reset() throws IOException {
        Files.deleteIfExists(CONFIG);
        PreAuthCommandGate.setCorrector(null);
    }

    @Test
    void allowlistComesFromTheConfigFileAsItIsNow() throws IOException {
        // A listed slash and the space after the comma still match, so help is allowed.
        configure("allowedCommands=/login, help");
        assertTrue(PreAuthCommandGate.evaluate("/help me").allowed());
        assertFalse(PreAuthCommandGate.evaluate("/register a a").allowed());

        // The new file applies on the very next call, with no reload step.
        configure("allowedCommands=register");
        assertTrue(PreAuthCommandGate.evaluate("/register a a").allowed());
        assertFalse(PreAuthCommandGate.evaluate("/help").allowed());
    }

    @Test
    void defaultsApplyWhenTheFileIsMissingOrItsEntriesAreBlank() throws IOException {
        assertEquals(PreAuthCommandGate.DEFAULT_ALLOWED_COMMANDS, PreAuthCommandGate.allowedCommands());
        // Entries that are blank after splitting are dropped; when none are left, or the key is
        // missing, the defaults apply.
        configure("allowedCommands= , ,");
        assertEquals(PreAuthCommandGate.DEFAULT_ALLOWED_COMMANDS, PreAuthCommandGate.allowedCommands());
        configure("otherKey=help");
        assertEquals(PreAuthCommandGate.DEFAULT_ALLOWED_COMMANDS, PreAuthCommandGate.allowedCommands());
    }

    @Test
    void onlyTheFirstWordAfterOneSlashCounts() {
        Set<String> allowed = Set.of("login");
        // Leading spaces, one slash and letter case are ignored, and the root comes back in lower
        // case.
        PreAuthCommandGate.Decision decision = PreAuthCommandGate.evaluate("  /Login extra", allowed);
        assertTrue(decision.allowed());
        assertEquals("login", decision.rootLiteral());
        // A second slash keeps the root from matching.
        assertFalse(PreAuthCommandGate.evaluate("//login", allowed).allowed());
        assertFalse(PreAuthCommandGate.evaluate("", allowed).allowed());
        assertFalse(PreAuthCommandGate.evaluate("/", Set.of("")).allowed());
    }

    @Test
    void aSuggestionComesOnlyForABlockedCommandFromAWorkingCorrector() {
        Set<String> allowed = Set.of("login");
        PreAuthCommandGate.setCorrector((root, set) -> Optional.of("login"));
        assertEquals(Optional.of("login"), PreAuthCommandGate.evaluate("/logn", allowed).suggestion());
        assertEquals(Optional.empty(), PreAuthCommandGate.evaluate("/login", allowed).suggestion());

        // A corrector that returns null or throws gives an empty suggestion, and the line stays
        // blocked.
        PreAuthCommandGate.setCorrector((root, set) -> null);
        PreAuthCommandGate.Decision decision = PreAuthCommandGate.evaluate("/logn", allowed);
        assertFalse(decision.allowed());
        assertEquals(Optional.empty(), decision.suggestion());

        PreAuthCommandGate.setCorrector((root, set) -> {
            throw new IllegalStateException("broken corrector");
        });
        assertEquals(Optional.empty(), PreAuthCommandGate.evaluate("/logn", allowed).suggestion());
    }
}
