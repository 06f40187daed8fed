// Stand-in for Minecraft's block entity renderer factory: not the real thing; the host calls
// create(new Context()) once per registered block entity type.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        public Context() {}
    }
}
