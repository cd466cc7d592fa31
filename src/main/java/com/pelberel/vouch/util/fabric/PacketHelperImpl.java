/*
 * Sends one packet to one player by passing it to method_14364 on that player's field_13987.
 */
package com.pelberel.vouch.util.fabric;

import net.minecraft.class_2596;
import net.minecraft.class_3222;

/** Fabric implementation of packet sending. */
public final class PacketHelperImpl {

    /**
     * Private constructor keeps this class static-only.
     */
    private PacketHelperImpl() {}

    public static void sendPacket(class_3222 player, class_2596<?> packet) {
        player.field_13987.method_14364(packet);
    }
}
