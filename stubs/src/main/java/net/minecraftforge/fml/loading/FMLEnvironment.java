// Stand-in for Forge's FMLEnvironment: not the real thing; the side this game runs as (set by
// standin.Loader.load; a client by default, like single player).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
