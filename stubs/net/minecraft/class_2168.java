// Plain stand-in for the game server (not rebuilt): a command source, holding the player that it
// speaks for and its op level (0 to 4).
package net.minecraft;

public record class_2168(class_3222 player, int opLevel) {
}
