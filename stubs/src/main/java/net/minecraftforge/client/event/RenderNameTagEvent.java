// Stand-in for Forge's RenderNameTagEvent: not the real thing; posted for every entity rendered
// (its name tag is drawn only when shown), with the pose stack placed at the entity.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityEvent;

public class RenderNameTagEvent extends EntityEvent {
    private final Component content;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    private final int packedLight;

    public RenderNameTagEvent(Entity entity, Component content, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight) {
        super(entity);
        this.content = content;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
    }

    public PoseStack getPoseStack() { return poseStack; }

    public MultiBufferSource getMultiBufferSource() { return multiBufferSource; }

    public int getPackedLight() { return packedLight; }
}
