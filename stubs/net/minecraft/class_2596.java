// Plain stand-in for the game server (not rebuilt): a packet, here carrying a line of text.
package net.minecraft;

public record class_2596<T>(String text) {
}
