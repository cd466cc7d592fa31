package com.pelberel.vouch.util.fabric;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.minecraft.class_2168;

/**
 * Fabric implementation of permission checks.
 *
 * <p>Delegates to {@code fabric-permissions-api-v0}, using {@code defaultOpLevel} as the
 * op-level fallback.
 */
public final class PermissionHelperImpl {

    private PermissionHelperImpl() {}

    public static boolean hasPermission(class_2168 source, String permission, int defaultOpLevel) {
        // The permission provider decides; defaultOpLevel is used only when no provider answers
        // for this permission.
        return Permissions.check(source, permission, defaultOpLevel);
    }
}
