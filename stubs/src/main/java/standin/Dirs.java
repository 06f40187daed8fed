// Stand-in host (not Forge): the config and world folders, from system properties with defaults
// under run/.
package standin;

import java.nio.file.Path;

public final class Dirs {
    private Dirs() {}

    public static Path config() { return Path.of(System.getProperty("standin.configDir", "run/config")); }

    public static Path world() { return Path.of(System.getProperty("standin.worldDir", "run/world")); }
}
