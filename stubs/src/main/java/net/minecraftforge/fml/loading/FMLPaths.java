// Stand-in for Forge's FMLPaths: not the real thing; the config folder comes from standin.Dirs.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import standin.Dirs;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() { return Dirs.config(); }
}
