/*
 * Builds the command tree for each auth mode on a dispatcher whose source is simply the set of
 * gates it holds, then checks which inputs reach which leaf. The hooks make a gate pass when the
 * set contains it, make each leaf record its name and every argument it read into ran, and offer
 * three fixed player names. run executes one input and pops the record it left, so a test compares
 * the whole routed result as one string. Refused inputs throw CommandException and leave ran
 * unchanged.
 */
package com.pelberel.vouch.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.CommandException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.pelberel.vouch.auth.AuthMode;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** The source is the set of gates that it holds. */
class VouchCommandTreeTest {

    /**
     * A source that holds every gate, so only routing decides the outcome.
     */
    private static final Set<VouchCommand> ALL = EnumSet.allOf(VouchCommand.class);
    /**
     * Record order follows this array, not the input: "admin user Steve resetpw pw" records
     * newPassword before player.
     */
    private static final String[] ARGS = {
            VouchCommandTree.ARG_PASSWORD, VouchCommandTree.ARG_CONFIRM_PASSWORD, VouchCommandTree.ARG_OLD_PASSWORD,
            VouchCommandTree.ARG_NEW_PASSWORD, VouchCommandTree.ARG_CODE, VouchCommandTree.ARG_PLAYER};

    /**
     * JUnit makes a new instance for each test method by default, so each test starts with an
     * empty list.
     */
    private final List<String> ran = new ArrayList<>();

    private CommandDispatcher<Set<VouchCommand>> tree(AuthMode mode) {
        CommandDispatcher<Set<VouchCommand>> dispatcher = new CommandDispatcher<>();
        VouchCommandTree.register(dispatcher, mode, new VouchCommandTree.Hooks<>() {
            @Override
            public Predicate<Set<VouchCommand>> requirement(VouchCommand command) {
                return source -> source.contains(command);
            }

            @Override
            public Command<Set<VouchCommand>> action(VouchCommandTree.Leaf leaf) {
                return context -> {
                    StringBuilder line = new StringBuilder(leaf.name());
                    for (String name : ARGS) {
                        try {
                            // Throws IllegalArgumentException for an argument the leaf did not
                            // parse; the catch leaves that argument out of the record.
                            String value = getString(context, name);
                            line.append(' ').append(name).append('=').append(value);
                        } catch (IllegalArgumentException absent) {
                            // this leaf does not read that argument
                        }
                    }
                    ran.add(line.toString());
                    return 1;
                };
            }

            @Override
            public SuggestionProvider<Set<VouchCommand>> registeredPlayerNames() {
                // The fixed order matters: completion keeps it, and the typed word "st" keeps only
                // Steve and Stella.
                return context -> List.of("Steve", "Stella", "Alex");
            }
        });
        return dispatcher;
    }

    private String run(CommandDispatcher<Set<VouchCommand>> dispatcher, String input, Set<VouchCommand> source)
            throws CommandException {
        dispatcher.execute(input, source);
        // The executed leaf's record is the last one; a refused input throws before this line,
        // leaving ran as it was.
        return ran.remove(ran.size() - 1);
    }

    @Test
    void passwordModeRoutesEachCommandToItsLeaf() throws CommandException {
        CommandDispatcher<Set<VouchCommand>> d = tree(AuthMode.PASSWORD);
        assertEquals("LOGIN password=secret", run(d, "login secret", ALL));
        assertEquals("LOGIN password=secret", run(d, "l secret", ALL));
        // Quotes let a password hold a space; the quotes are dropped from the value.
        assertEquals("LOGIN password=my secret", run(d, "login \"my secret\"", ALL));
        assertEquals("REGISTER password=a confirmPassword=b", run(d, "register a b", ALL));
        assertEquals("REGISTER password=a confirmPassword=b", run(d, "reg a b", ALL));
        assertEquals("LOGOUT", run(d, "logout", ALL));
        assertEquals("PASSWORD oldPassword=old newPassword=new", run(d, "auth password old new", ALL));
        // The code keeps its inner space, so it takes the rest of the line, and the same leaf is
        // reached from the vouch, auth and bare 2fa roots.
        assertEquals("TWO_FACTOR_VERIFY code=123 456", run(d, "vouch 2fa verify 123 456", ALL));
        assertEquals("TWO_FACTOR_VERIFY code=123 456", run(d, "auth 2fa verify 123 456", ALL));
        assertEquals("TWO_FACTOR_DISABLE code=123", run(d, "2fa disable 123", ALL));
        assertEquals("PREMIUM", run(d, "vouch markAsOnline", ALL));
        // Here the player comes before the subcommand in the input.
        assertEquals("ADMIN_USER_RESETPW newPassword=pw player=Steve",
                run(d, "vouch admin user Steve resetpw pw", ALL));
        assertEquals("ADMIN_PREMIUM_FORCE_ONLINE player=Alex", run(d, "auth admin force-online Alex", ALL));
    }

    @Test
    void twoFactorOnlyModeTakesACodeAndABareRegister() throws CommandException {
        CommandDispatcher<Set<VouchCommand>> d = tree(AuthMode.TWO_FACTOR_ONLY);
        assertEquals("LOGIN_2FA_ONLY code=123 456", run(d, "login 123 456", ALL));
        assertEquals("REGISTER_2FA_ONLY", run(d, "register", ALL));
        assertEquals("REGISTER_2FA_ONLY", run(d, "reg", ALL));
        // In this mode register takes no arguments, so extra words are refused.
        assertThrows(CommandException.class, () -> d.execute("register a a", ALL));
    }

    @Test
    void incompleteOrUnknownInputIsRefused() {
        CommandDispatcher<Set<VouchCommand>> d = tree(AuthMode.PASSWORD);
        // Each of these inputs either stops short of a leaf or names no subcommand, and none
        // reaches an action, as the empty ran confirms.
        assertThrows(CommandException.class, () -> d.execute("register a", ALL));
        assertThrows(CommandException.class, () -> d.execute("vouch admin unregister", ALL));
        assertThrows(CommandException.class, () -> d.execute("vouch nothing", ALL));
        assertEquals(List.of(), ran);
    }

    @Test
    void aSingleGateReachesItsSubcommandAndNothingBeside() throws CommandException {
        CommandDispatcher<Set<VouchCommand>> d = tree(AuthMode.PASSWORD);
        // One gate is enough to pass through the vouch, auth and 2fa roots to its own subcommand,
        // while sibling and admin subcommands stay refused.
        Set<VouchCommand> status = Set.of(VouchCommand.TWO_FACTOR_STATUS);
        assertEquals("TWO_FACTOR_STATUS", run(d, "vouch 2fa status", status));
        assertEquals("TWO_FACTOR_STATUS", run(d, "auth 2fa status", status));
        assertEquals("TWO_FACTOR_STATUS", run(d, "2fa status", status));
        assertThrows(CommandException.class, () -> d.execute("2fa setup", status));
        assertThrows(CommandException.class, () -> d.execute("vouch password a b", status));
        assertThrows(CommandException.class, () -> d.execute("auth admin reload", status));

        Set<VouchCommand> adminUser = Set.of(VouchCommand.ADMIN_USER);
        // The ADMIN_USER gate covers unregister, but not reload or force-offline.
        assertEquals("ADMIN_USER_UNREGISTER player=Alex", run(d, "vouch admin unregister Alex", adminUser));
        assertThrows(CommandException.class, () -> d.execute("vouch admin reload", adminUser));
        assertThrows(CommandException.class, () -> d.execute("vouch admin force-offline Alex", adminUser));
    }

    @Test
    void noGateIsRefusedEveryRoot() {
        CommandDispatcher<Set<VouchCommand>> d = tree(AuthMode.PASSWORD);
        Set<VouchCommand> none = Set.of();
        assertThrows(CommandException.class, () -> d.execute("vouch 2fa status", none));
        assertThrows(CommandException.class, () -> d.execute("auth 2fa status", none));
        assertThrows(CommandException.class, () -> d.execute("2fa status", none));
        // Where the path is refused, completion returns no names.
        assertEquals(List.of(), d.complete("vouch admin user ", none));
    }

    @Test
    void playerArgumentCompletesRegisteredNames() {
        CommandDispatcher<Set<VouchCommand>> d = tree(AuthMode.PASSWORD);
        // With an empty last word, every name is offered in the provider's order.
        assertEquals(List.of("Steve", "Stella", "Alex"), d.complete("vouch admin user ", ALL));
        assertEquals(List.of("Steve", "Stella"), d.complete("auth admin premium st", ALL));
    }
}
