// Stand-in for the permissions API (not served by Maven Central). It has no permission provider,
// so every check falls back to the source's op level.
package me.lucko.fabric.api.permissions.v0;

import net.minecraft.class_2168;

public final class Permissions {

    private Permissions() {
    }

    /**
     * Permission name ignored; real API asks providers first.
     */
    public static boolean check(class_2168 source, String permission, int defaultRequiredLevel) {
        return source.opLevel() >= defaultRequiredLevel;
    }
}
