// Stand-in for Minecraft's entity render dispatcher: not the real thing; a fixed camera orientation for
// billboards, and host helpers that place a pose at a world point on the screen and draw name tags.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private static final float NAME_SCALE = 0.025F;
    private static final double FOV_DEGREES = 70.0;

    /**
     * The camera turned half a turn about y. Host poses (screenPose) are already screen-aligned, so this
     * only undoes the x mirror of a billboard's negative scale: text reads left to right.
     */
    public Quaternionf m_253208_() { return new Quaternionf().rotationY((float) Math.PI); }

    /**
     * Host: a pose for a world point shown at (screenX, screenY) in GUI units, pixelsPerBlock GUI units per
     * block, world y up (screen y is flipped). Pose x/z follow screen x; depth is ignored.
     */
    public static PoseStack screenPose(float screenX, float screenY, float pixelsPerBlock) {
        return new PoseStack(new Matrix4f().translation(screenX, screenY, 0).scale(pixelsPerBlock, -pixelsPerBlock, pixelsPerBlock));
    }

    /**
     * Host: perspective projection (70° vertical field of view) of a world point seen from the eye with
     * the given yaw/pitch (degrees, the game's convention: yaw 0 looks to +z), as a screenPose; null when
     * the point is behind the camera.
     */
    public static PoseStack project(Vec3 point, Vec3 eye, float yaw, float pitch, int screenWidth, int screenHeight) {
        double y = Math.toRadians(yaw);
        double p = Math.toRadians(pitch);
        double fx = -Math.sin(y) * Math.cos(p), fy = -Math.sin(p), fz = Math.cos(y) * Math.cos(p);
        double rx = -Math.cos(y), rz = -Math.sin(y);
        // up = right x forward
        double ux = -rz * fy, uy = rz * fx - rx * fz, uz = rx * fy;
        double dx = point.f_82479_ - eye.f_82479_, dy = point.f_82480_ - eye.f_82480_, dz = point.f_82481_ - eye.f_82481_;
        double depth = dx * fx + dy * fy + dz * fz;
        if (depth < 0.05) return null;
        double focal = screenHeight / 2.0 / Math.tan(Math.toRadians(FOV_DEGREES / 2));
        double sx = screenWidth / 2.0 + focal * (dx * rx + dz * rz) / depth;
        double sy = screenHeight / 2.0 - focal * (dx * ux + dy * uy + dz * uz) / depth;
        return screenPose((float) sx, (float) sy, (float) (focal / depth));
    }

    /**
     * Host: draws a name tag as the game places it: centred, offsetY blocks above the pose's origin
     * (the entity's m_278726_()), on a dark background, into the current frame.
     */
    public void drawNameTag(Component name, double offsetY, PoseStack pose, Font font) {
        pose.m_85836_();
        pose.m_85837_(0.0, offsetY, 0.0);
        pose.m_252781_(m_253208_());
        pose.m_85841_(-NAME_SCALE, -NAME_SCALE, NAME_SCALE);
        String text = name.getString();
        font.m_271703_(text, -font.m_92895_(text) / 2.0F, 0, 0xFFFFFFFF, false, pose.m_85850_().m_252922_(),
                MultiBufferSource.NONE, Font.DisplayMode.NORMAL, 0x40000000, 0xF000F0);
        pose.m_85849_();
    }
}
