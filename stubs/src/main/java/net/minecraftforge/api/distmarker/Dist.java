// Stand-in for Forge's Dist: not the real thing; the two sides a game can run as.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
