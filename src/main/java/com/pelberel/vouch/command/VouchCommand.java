package com.pelberel.vouch.command;

/** The permission gates of the command tree; the caller turns each into a requirement. */
public enum VouchCommand {
    /**
     * Example builds permission nodes and op levels from these names, so renaming a constant
     * changes both.
     */
    LOGIN, REGISTER, LOGOUT,
    TWO_FACTOR_SETUP, TWO_FACTOR_VERIFY, TWO_FACTOR_DISABLE, TWO_FACTOR_STATUS,
    PASSWORD,
    PREMIUM,
    ADMIN_RELOAD, ADMIN_USER, ADMIN_PREMIUM, ADMIN_EXPORT_LANG
}
