// Stand-in for Minecraft's BlockEntity: not the real thing; data attached to a block position,
// saved through saveAdditional/load.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    private BlockState blockState;
    protected Level f_58857_;
    protected final BlockPos f_58858_;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos;
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }
    public Level getLevel() { return f_58857_; }
    public void setLevel(Level level) { f_58857_ = level; }

    /** Marks it for saving: nothing to do, the stand-in's level saves every block entity. */
    public void m_6596_() {}

    /** The tag sent to clients. */
    public CompoundTag m_5995_() { return new CompoundTag(); }

    public Packet<ClientGamePacketListener> m_58483_() { return null; }

    /** Writes the block entity's own data. */
    protected void m_183515_(CompoundTag tag) {}

    /** Reads it back. */
    public void m_142466_(CompoundTag tag) {}

    /** Forge: applies an update tag received on the client. */
    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }

    /** The saved tag (m_183515_), without id or position. */
    public CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }
}
