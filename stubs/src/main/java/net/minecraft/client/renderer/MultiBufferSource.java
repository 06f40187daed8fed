// Stand-in for Minecraft's buffer source: not the real thing; only passed through to Font and the block
// renderer, which draw into the current GuiGraphics frame instead.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    /** Host: the one to pass to renderers and RenderNameTagEvent. */
    MultiBufferSource NONE = new MultiBufferSource() {};
}
