// Stand-in for Minecraft's block renderer: not the real thing; a block is a square in its block's colour
// at the pose (the unit square x,y in 0..1), recorded as the text "block <id>" in the current frame.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BlockRenderDispatcher {
    private static final Map<String, Integer> COLOURS = Map.of(
            "minecraft:stone", 0xFF7D7D7D, "minecraft:dirt", 0xFF866043, "minecraft:oak_log", 0xFF6B5432,
            "minecraft:diamond_block", 0xFF62DBD5, "minecraft:crying_obsidian", 0xFF2E0A57);

    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        GuiGraphics frame = GuiGraphics.current();
        if (frame == null || state == null || state.m_60799_() == RenderShape.INVISIBLE) return;
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        String id = key == null ? String.valueOf(state.m_60734_()) : key.toString();
        // Unlisted blocks get a mid-tone colour from their id.
        int colour = COLOURS.getOrDefault(id, 0xFF404040 + (id.hashCode() & 0x7F7F7F));
        Matrix4f matrix = pose.m_85850_().m_252922_();
        frame.fill(matrix, 0, 0, 1, 1, colour);
        Vector3f a = matrix.transformPosition(new Vector3f(0, 0, 0));
        Vector3f b = matrix.transformPosition(new Vector3f(1, 1, 0));
        frame.record("block " + id, Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)), colour);
    }
}
