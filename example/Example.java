// Plays the caller and the game around the command tree and the pre-auth gate: one player, not
// logged in, types commands on standard input. Not part of the Maven build; run it against the
// built classes:
//   java -cp target/classes example/Example.java [PASSWORD|TWO_FACTOR_ONLY] [opLevel]
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.CommandException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.pelberel.vouch.auth.AuthMode;
import com.pelberel.vouch.command.VouchCommand;
import com.pelberel.vouch.command.VouchCommandTree;
import com.pelberel.vouch.util.PreAuthCommandGate;
import com.pelberel.vouch.util.fabric.PacketHelperImpl;
import com.pelberel.vouch.util.fabric.PermissionHelperImpl;
import net.minecraft.class_2168;
import net.minecraft.class_2596;
import net.minecraft.class_3222;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static com.mojang.brigadier.arguments.StringArgumentType.getString;

public class Example {

    /**
     * Names the player argument offers for completion; the dispatcher keeps those that start with
     * the typed word, ignoring case, so "vouch admin user al" followed by a tab lists Alice and
     * Alfred.
     */
    private static final List<String> REGISTERED = List.of("Alice", "Alfred", "Bob");
    /**
     * Every argument name a leaf can read. The action tries them in this order, so the printed
     * line follows it rather than the typed order: resetpw prints newPassword before player.
     */
    private static final String[] ARGS = {
            VouchCommandTree.ARG_PASSWORD, VouchCommandTree.ARG_CONFIRM_PASSWORD, VouchCommandTree.ARG_OLD_PASSWORD,
            VouchCommandTree.ARG_NEW_PASSWORD, VouchCommandTree.ARG_CODE, VouchCommandTree.ARG_PLAYER};

    public static void main(String[] args) throws Exception {
        // The first argument must match a constant name exactly; anything else makes valueOf throw
        // IllegalArgumentException before anything runs.
        AuthMode mode = AuthMode.valueOf(args.length > 0 ? args[0] : "PASSWORD");
        class_3222 player = new class_3222();
        // The op level comes from the second argument, and is 0 when it is absent; a non-number
        // throws NumberFormatException.
        class_2168 source = new class_2168(player, args.length > 1 ? Integer.parseInt(args[1]) : 0);

        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        VouchCommandTree.register(dispatcher, mode, new VouchCommandTree.Hooks<>() {
            @Override
            public Predicate<class_2168> requirement(VouchCommand command) {
                // Admin gates ask for op level 4 and the rest for 0: ADMIN_RELOAD checks
                // "vouch.admin_reload" at 4, and LOGIN checks "vouch.login" at 0.
                int level = command.name().startsWith("ADMIN_") ? 4 : 0;
                return s -> PermissionHelperImpl.hasPermission(s, "vouch." + command.name().toLowerCase(Locale.ROOT), level);
            }

            @Override
            public Command<class_2168> action(VouchCommandTree.Leaf leaf) {
                return context -> {
                    StringBuilder text = new StringBuilder(leaf.name());
                    for (String name : ARGS) {
                        try {
                            // Throws IllegalArgumentException for a name this leaf did not parse,
                            // which the catch skips, so "login secret" prints "LOGIN
                            // password=secret".
                            String value = getString(context, name);
                            text.append(' ').append(name).append('=').append(value);
                        } catch (IllegalArgumentException absent) {
                            // this leaf does not read that argument
                        }
                    }
                    // The line goes to the player's connection as a packet; the loop below prints
                    // it and clears it after the command returns.
                    PacketHelperImpl.sendPacket(context.getSource().player(), new class_2596<>(text.toString()));
                    return 1;
                };
            }

            @Override
            public SuggestionProvider<class_2168> registeredPlayerNames() {
                return context -> REGISTERED;
            }
        });
        // For a blocked root, suggests the allowed command that shares the longest start with it.
        // Ties go to the alphabetically first, because reverse order makes max pick the smallest.
        // For "logn" against login and logout, both share 3 characters and login wins; a root that
        // shares no first character gets no suggestion.
        PreAuthCommandGate.setCorrector((root, allowed) -> allowed.stream()
                .filter(command -> sharedPrefix(command, root) > 0)
                .max(Comparator.<String>comparingInt(command -> sharedPrefix(command, root))
                        .thenComparing(Comparator.reverseOrder())));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // A trailing tab asks for completions instead of running the line; the tab, leading
            // spaces and one slash are then removed before the dispatcher sees the input.
            boolean completing = line.endsWith("\t");
            String text = (completing ? line.substring(0, line.length() - 1) : line).stripLeading();
            String input = text.startsWith("/") ? text.substring(1) : text;
            if (completing) {
                System.out.println("completions: " + dispatcher.complete(input, source));
                continue;
            }
            // The gate gets the raw line and handles leading spaces, the slash and letter case
            // itself.
            PreAuthCommandGate.Decision decision = PreAuthCommandGate.evaluate(line);
            if (!decision.allowed()) {
                System.out.println("blocked: " + decision.rootLiteral()
                        + decision.suggestion().map(hint -> " (did you mean /" + hint + "?)").orElse(""));
                continue;
            }
            try {
                dispatcher.execute(input, source);
                // Clearing after printing keeps one command's packets from showing again after the
                // next command.
                player.field_13987.sent().forEach(packet -> System.out.println("packet: " + packet.text()));
                player.field_13987.sent().clear();
            } catch (CommandException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }

    /**
     * Length of the common leading run: "logn" and "login" give 3, and "help" and "login" give 0.
     */
    private static int sharedPrefix(String a, String b) {
        int length = 0;
        while (length < a.length() && length < b.length() && a.charAt(length) == b.charAt(length)) {
            length++;
        }
        return length;
    }
}
