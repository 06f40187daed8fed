// Stand-in for Minecraft's WorldBorder: not the real thing; a fixed square border around the origin.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    public static final double SIZE = 29999984.0;

    /** True when the box lies inside the border. */
    public boolean m_61935_(AABB box) {
        return box.minX > -SIZE && box.maxX < SIZE && box.minZ > -SIZE && box.maxZ < SIZE;
    }
}
