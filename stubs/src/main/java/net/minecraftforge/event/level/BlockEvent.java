// Stand-in for Forge's BlockEvent: not the real thing; block break and place events.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public abstract class BlockEvent extends Event {
    private final BlockState state;

    protected BlockEvent(BlockState state) { this.state = state; }

    public BlockState getState() { return state; }

    /** A player breaks the block in state {@code state}. */
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(state);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    /** An entity (may be null) placed {@code placed}. */
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placed, Entity entity) {
            super(placed);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }

        public BlockState getPlacedBlock() { return getState(); }
    }
}
