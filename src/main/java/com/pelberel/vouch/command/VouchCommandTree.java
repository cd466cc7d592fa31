package com.pelberel.vouch.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.pelberel.vouch.auth.AuthMode;

import java.util.function.Predicate;

import static com.mojang.brigadier.arguments.StringArgumentType.greedyString;

/**
 * Builds the shared Brigadier command tree.
 *
 * <p>
 * This is the single shape for {@code /vouch}, the {@code /auth} alias, their
 * {@code 2fa} and {@code admin} subtrees, the {@code /login} and {@code /register}
 * commands (which vary by {@link AuthMode}), and the convenience roots
 * ({@code /l}, {@code /reg}, {@code /2fa}, {@code /logout}).
 *
 * <p>
 * The caller-specific concerns are injected via {@link Hooks}: the
 * {@code Predicate<S>} requirement per {@link VouchCommand}, the per-leaf
 * {@code Command<S>} executor selected by the {@link Leaf} id, and the
 * player-name suggestions.
 *
 * <p>
 * The source type {@code S} stays generic; the tree is built against whichever
 * Brigadier dispatcher is passed in. Branch roots combine the gates of their
 * subtree via {@link #anyOf(Hooks, VouchCommand...)}.
 */
public final class VouchCommandTree {

    /**
     * These names are the keys the handlers use to read arguments from the context. Renaming a
     * constant here without changing the handlers breaks that lookup at runtime, not at compile
     * time.
     */
    public static final String ARG_PASSWORD = "password";
    public static final String ARG_CONFIRM_PASSWORD = "confirmPassword";
    public static final String ARG_OLD_PASSWORD = "oldPassword";
    public static final String ARG_NEW_PASSWORD = "newPassword";
    public static final String ARG_CODE = "code";
    public static final String ARG_PLAYER = "player";

    /** Identifies a leaf command so each caller can supply its own executor. */
    public enum Leaf {
        LOGIN, LOGIN_2FA_ONLY,
        REGISTER, REGISTER_2FA_ONLY,
        LOGOUT,
        TWO_FACTOR_SETUP, TWO_FACTOR_VERIFY, TWO_FACTOR_DISABLE, TWO_FACTOR_STATUS,
        PASSWORD,
        PREMIUM,
        ADMIN_RELOAD, ADMIN_EXPORT_LANG,
        ADMIN_USER_INFO, ADMIN_USER_UNREGISTER, ADMIN_USER_RESETPW,
        ADMIN_PREMIUM_FORCE_OFFLINE, ADMIN_PREMIUM_FORCE_ONLINE
    }

    /** Hooks resolved per source type {@code S}. */
    public interface Hooks<S> {
        /** The permission predicate for a {@link VouchCommand}. */
        Predicate<S> requirement(VouchCommand command);

        /** The executor for a leaf. */
        Command<S> action(Leaf leaf);

        /** Suggests registered usernames for {@code <player>} arguments. */
        SuggestionProvider<S> registeredPlayerNames();
    }

    private VouchCommandTree() {
    }

    /**
     * Registers the full command set against {@code dispatcher}.
     *
     * @param dispatcher the Brigadier dispatcher
     * @param mode       the configured authentication mode (picks the login/register shape variant)
     * @param hooks      requirement, executor and suggestion hooks
     */
    public static <S> void register(CommandDispatcher<S> dispatcher, AuthMode mode, Hooks<S> hooks) {
        // /vouch (+ its subtrees) under the primary root AND the /auth alias.
        LiteralCommandNode<S> vouch = dispatcher.register(vouchBranch("vouch", hooks));
        // The alias reuses the registered node's requirement, so /auth is visible to exactly the
        // sources that can see /vouch. A redirect alone would not copy the requirement, and
        // without this line the alias root would be open to everyone even though its children stay
        // gated.
        dispatcher.register(LiteralArgumentBuilder.<S>literal("auth")
                .requires(vouch.getRequirement())
                .redirect(vouch));

        // /2fa (alias of /vouch 2fa).
        CommandNode<S> twoFactor = vouch.getChild("2fa");
        // Same pattern as /auth: the shortcut copies the branch's OR-ed requirement, and the
        // redirect sends the remaining input into the 2fa subtree, where each leaf still applies
        // its own gate.
        dispatcher.register(LiteralArgumentBuilder.<S>literal("2fa")
                .requires(twoFactor.getRequirement())
                .redirect(twoFactor));

        // /login and its short alias /l.
        LiteralCommandNode<S> login = dispatcher.register(loginBranch(mode, hooks));
        dispatcher.register(LiteralArgumentBuilder.<S>literal("l")
                .requires(login.getRequirement())
                .redirect(login));

        LiteralCommandNode<S> register = dispatcher.register(registerBranch(mode, hooks));
        dispatcher.register(LiteralArgumentBuilder.<S>literal("reg")
                .requires(register.getRequirement())
                .executes(register.getCommand())
                .redirect(register));

        // /logout
        dispatcher.register(LiteralArgumentBuilder.<S>literal("logout")
                .requires(hooks.requirement(VouchCommand.LOGOUT))
                .executes(hooks.action(Leaf.LOGOUT)));
    }

    // ── Leaf builders ───────────────────────────────────────────────────────

    private static <S> LiteralArgumentBuilder<S> loginBranch(AuthMode mode, Hooks<S> hooks) {
        LiteralArgumentBuilder<S> login = LiteralArgumentBuilder.<S>literal("login")
                .requires(hooks.requirement(VouchCommand.LOGIN));
        // When 2FA is required, login takes a code instead of a password.
        if (mode.is2FARequired()) {
            // Greedy, so the code consumes the rest of the input and spaces are allowed. It must
            // stay the last argument on this path, because nothing can follow a greedy argument.
            return login.then(RequiredArgumentBuilder.<S, String>argument(ARG_CODE, greedyString())
                    .executes(hooks.action(Leaf.LOGIN_2FA_ONLY)));
        }
        // string() accepts a single word or a quoted string, so a password containing spaces has
        // to be quoted.
        return login.then(RequiredArgumentBuilder.<S, String>argument(ARG_PASSWORD, StringArgumentType.string())
                .executes(hooks.action(Leaf.LOGIN)));
    }

    private static <S> LiteralArgumentBuilder<S> registerBranch(AuthMode mode, Hooks<S> hooks) {
        LiteralArgumentBuilder<S> register = LiteralArgumentBuilder.<S>literal("register")
                .requires(hooks.requirement(VouchCommand.REGISTER));
        // When 2FA is required, /register takes no arguments and the bare root runs directly;
        // otherwise it is /register <password> <confirmPassword>.
        if (mode.is2FARequired()) {
            // Executing on the bare literal, with no arguments, is what makes /register complete
            // on its own in this mode.
            return register.executes(hooks.action(Leaf.REGISTER_2FA_ONLY));
        }
        // The password and its confirmation are nested, so the executor only runs once both are
        // present. The handlers read them back by ARG_PASSWORD and ARG_CONFIRM_PASSWORD.
        return register.then(RequiredArgumentBuilder.<S, String>argument(ARG_PASSWORD, StringArgumentType.string())
                .then(RequiredArgumentBuilder.<S, String>argument(ARG_CONFIRM_PASSWORD, StringArgumentType.string())
                        .executes(hooks.action(Leaf.REGISTER))));
    }

    /**
     * The shared {@code /vouch} (or {@code /auth}) branch with its full subtree.
     * The root requirement is the OR of every subcommand's gate so a player who
     * holds only one subcommand permission can still reach the root.
     */
    private static <S> LiteralArgumentBuilder<S> vouchBranch(String name, Hooks<S> hooks) {
        // If a new subcommand gate is added under this branch, it must also be added to this list.
        // Otherwise a player who holds only that gate cannot reach the root and never gets to the
        // child.
        return LiteralArgumentBuilder.<S>literal(name)
                .requires(anyOf(hooks,
                        VouchCommand.TWO_FACTOR_SETUP, VouchCommand.TWO_FACTOR_VERIFY,
                        VouchCommand.TWO_FACTOR_DISABLE, VouchCommand.TWO_FACTOR_STATUS,
                        VouchCommand.PASSWORD, VouchCommand.PREMIUM,
                        VouchCommand.ADMIN_RELOAD, VouchCommand.ADMIN_USER,
                        VouchCommand.ADMIN_PREMIUM, VouchCommand.ADMIN_EXPORT_LANG))
                .then(twoFactorBranch(hooks))
                .then(passwordBranch(hooks))
                .then(premiumBranch("premium", hooks))
                .then(premiumBranch("markAsOnline", hooks))
                .then(adminBranch(hooks));
    }

    /**
     * The 2fa shortcut registered in register() copies this requirement, so any change here also
     * changes who can see /2fa.
     */
    private static <S> LiteralArgumentBuilder<S> twoFactorBranch(Hooks<S> hooks) {
        // The branch root carries the OR of its leaves' gates, mirroring the /vouch
        // root, so a player holding any single 2fa permission can reach the branch.
        return LiteralArgumentBuilder.<S>literal("2fa")
                .requires(anyOf(hooks,
                        VouchCommand.TWO_FACTOR_SETUP, VouchCommand.TWO_FACTOR_VERIFY,
                        VouchCommand.TWO_FACTOR_DISABLE, VouchCommand.TWO_FACTOR_STATUS))
                .then(LiteralArgumentBuilder.<S>literal("setup").requires(hooks.requirement(VouchCommand.TWO_FACTOR_SETUP))
                        .executes(hooks.action(Leaf.TWO_FACTOR_SETUP)))
                .then(LiteralArgumentBuilder.<S>literal("verify").requires(hooks.requirement(VouchCommand.TWO_FACTOR_VERIFY))
                        .then(RequiredArgumentBuilder.<S, String>argument(ARG_CODE, greedyString()).executes(hooks.action(Leaf.TWO_FACTOR_VERIFY))))
                .then(LiteralArgumentBuilder.<S>literal("disable").requires(hooks.requirement(VouchCommand.TWO_FACTOR_DISABLE))
                        .then(RequiredArgumentBuilder.<S, String>argument(ARG_CODE, greedyString()).executes(hooks.action(Leaf.TWO_FACTOR_DISABLE))))
                .then(LiteralArgumentBuilder.<S>literal("status").requires(hooks.requirement(VouchCommand.TWO_FACTOR_STATUS))
                        .executes(hooks.action(Leaf.TWO_FACTOR_STATUS)));
    }

    private static <S> LiteralArgumentBuilder<S> passwordBranch(Hooks<S> hooks) {
        return LiteralArgumentBuilder.<S>literal("password").requires(hooks.requirement(VouchCommand.PASSWORD))
                .then(RequiredArgumentBuilder.<S, String>argument(ARG_OLD_PASSWORD, StringArgumentType.string())
                        .then(RequiredArgumentBuilder.<S, String>argument(ARG_NEW_PASSWORD, StringArgumentType.string())
                                .executes(hooks.action(Leaf.PASSWORD))));
    }

    private static <S> LiteralArgumentBuilder<S> premiumBranch(String name, Hooks<S> hooks) {
        return LiteralArgumentBuilder.<S>literal(name).requires(hooks.requirement(VouchCommand.PREMIUM))
                .executes(hooks.action(Leaf.PREMIUM));
    }

    /**
     * The root gate omits nothing that its children require. Each child then re-checks its own
     * single gate, so passing the OR does not grant every subcommand.
     */
    private static <S> LiteralArgumentBuilder<S> adminBranch(Hooks<S> hooks) {
        return LiteralArgumentBuilder.<S>literal("admin")
                .requires(anyOf(hooks,
                        VouchCommand.ADMIN_RELOAD, VouchCommand.ADMIN_USER,
                        VouchCommand.ADMIN_PREMIUM, VouchCommand.ADMIN_EXPORT_LANG))
                .then(LiteralArgumentBuilder.<S>literal("reload").requires(hooks.requirement(VouchCommand.ADMIN_RELOAD))
                        .executes(hooks.action(Leaf.ADMIN_RELOAD)))
                .then(LiteralArgumentBuilder.<S>literal("export-lang").requires(hooks.requirement(VouchCommand.ADMIN_EXPORT_LANG))
                        .executes(hooks.action(Leaf.ADMIN_EXPORT_LANG)))
                .then(LiteralArgumentBuilder.<S>literal("user").requires(hooks.requirement(VouchCommand.ADMIN_USER))
                        .then(player(hooks).then(LiteralArgumentBuilder.<S>literal("info").executes(hooks.action(Leaf.ADMIN_USER_INFO)))
                                .then(LiteralArgumentBuilder.<S>literal("unregister").executes(hooks.action(Leaf.ADMIN_USER_UNREGISTER)))
                                .then(LiteralArgumentBuilder.<S>literal("resetpw")
                                        .then(RequiredArgumentBuilder.<S, String>argument(ARG_NEW_PASSWORD, StringArgumentType.string())
                                                .executes(hooks.action(Leaf.ADMIN_USER_RESETPW))))))
                .then(LiteralArgumentBuilder.<S>literal("premium").requires(hooks.requirement(VouchCommand.ADMIN_PREMIUM))
                        .then(player(hooks).then(LiteralArgumentBuilder.<S>literal("force-offline").executes(hooks.action(Leaf.ADMIN_PREMIUM_FORCE_OFFLINE)))
                                .then(LiteralArgumentBuilder.<S>literal("force-online").executes(hooks.action(Leaf.ADMIN_PREMIUM_FORCE_ONLINE)))))
                // Shortcuts directly under admin: `unregister <player>`, `force-offline <player>`
                // and `force-online <player>`, running the same leaves as the user/premium subtrees.
                .then(legacyPlayerVerb("unregister", VouchCommand.ADMIN_USER, Leaf.ADMIN_USER_UNREGISTER, hooks))
                .then(legacyPlayerVerb("force-offline", VouchCommand.ADMIN_PREMIUM, Leaf.ADMIN_PREMIUM_FORCE_OFFLINE, hooks))
                .then(legacyPlayerVerb("force-online", VouchCommand.ADMIN_PREMIUM, Leaf.ADMIN_PREMIUM_FORCE_ONLINE, hooks));
    }

    /** A {@code [literal] <player>} pair carrying exactly one leaf. */
    private static <S> LiteralArgumentBuilder<S> legacyPlayerVerb(
            String name, VouchCommand gate, Leaf leaf, Hooks<S> hooks) {
        // The executor sits on the player argument, not the literal. Typing the verb without a
        // player therefore does not run anything.
        return LiteralArgumentBuilder.<S>literal(name).requires(hooks.requirement(gate)).then(player(hooks).executes(hooks.action(leaf)));
    }

    /** {@code player} = a {@link StringArgumentType#word()} that tab-completes to registered users via the suggester. */
    private static <S> RequiredArgumentBuilder<S, String> player(Hooks<S> hooks) {
        // word() stops at the first space and does not accept quotes, so this argument cannot
        // carry a name containing spaces. A fresh builder is made on every call because each
        // parent needs its own node.
        return RequiredArgumentBuilder.<S, String>argument(ARG_PLAYER, StringArgumentType.word()).suggests(hooks.registeredPlayerNames());
    }

    /** OR-combines requirements: passes if the source satisfies any of the given gates. */
    private static <S> Predicate<S> anyOf(Hooks<S> hooks, VouchCommand... commands) {
        // Starts from a predicate that rejects everything, so calling this with no gates yields a
        // requirement nobody passes. Each gate is OR-ed in, and the requirement is resolved once
        // at build time rather than per check.
        Predicate<S> combined = s -> false;
        for (VouchCommand c : commands) {
            combined = combined.or(hooks.requirement(c));
        }
        return combined;
    }
}
