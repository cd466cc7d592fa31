package com.pelberel.vouch.auth;

/** The configured authentication mode, which picks the shape of /login and /register. */
public enum AuthMode {
    /** {@code /login <password>} and {@code /register <password> <confirmPassword>}. */
    PASSWORD,
    /** {@code /login <code>} and a bare {@code /register}. */
    TWO_FACTOR_ONLY;

    /** Whether login takes a two-factor code instead of a password. */
    public boolean is2FARequired() {
        // Every other constant, PASSWORD included, gives false.
        return this == TWO_FACTOR_ONLY;
    }
}
