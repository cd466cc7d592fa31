// Plain stand-in for the game server (not rebuilt): a player, whose connection keeps the packets
// sent to it so that a caller can show what arrived.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3222 {

    public final Connection field_13987 = new Connection();

    public static class Connection {
        private final List<class_2596<?>> sent = new ArrayList<>();

        /**
         * Records only; real method transmits.
         */
        public void method_14364(class_2596<?> packet) {
            sent.add(packet);
        }

        public List<class_2596<?>> sent() {
            return sent;
        }
    }
}
