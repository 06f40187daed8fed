// Stand-in for Minecraft's BlockBehaviour: not the real thing; the block settings builder and the
// overridable block reactions (render shape, use, removal).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    /** Right-click on the block with one hand. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Called by Level.setBlock when the block at pos is replaced, while its block entity is still there. */
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean moving) {}

    public static class Properties {
        public float hardness, resistance;
        public SoundType sound;
        public boolean requiresTool, noOcclusion;

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_60913_(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            this.sound = sound;
            return this;
        }

        public Properties m_60999_() {
            requiresTool = true;
            return this;
        }

        public Properties m_60955_() {
            noOcclusion = true;
            return this;
        }
    }
}
