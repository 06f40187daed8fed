// Stand-in for Minecraft's client options: not the real thing; only the hide-GUI (F1) flag.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
}
