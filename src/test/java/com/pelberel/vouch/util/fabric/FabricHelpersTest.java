/*
 * Checks the two platform helpers: sendPacket appends the packet to the player's connection list,
 * and a source at op level 2 is granted a permission that needs level 2 but refused one that needs
 * 4.
 */
package com.pelberel.vouch.util.fabric;

import net.minecraft.class_2168;
import net.minecraft.class_2596;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FabricHelpersTest {

    @Test
    void aSentPacketReachesThePlayersConnection() {
        class_3222 player = new class_3222();
        class_2596<?> packet = new class_2596<>("hello");
        PacketHelperImpl.sendPacket(player, packet);
        assertEquals(List.of(packet), player.field_13987.sent());
    }

    @Test
    void permissionFallsBackToTheOpLevel() {
        class_2168 source = new class_2168(new class_3222(), 2);
        assertFalse(PermissionHelperImpl.hasPermission(source, "vouch.admin_reload", 4));
        assertTrue(PermissionHelperImpl.hasPermission(source, "vouch.login", 2));
    }
}
