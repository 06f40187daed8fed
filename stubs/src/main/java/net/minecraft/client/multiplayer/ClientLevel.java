// Stand-in for Minecraft's ClientLevel: not the real thing; a view of the server level (the same
// entity, block and block-entity objects), where the local player stands in for its server player.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    public final ServerLevel mirrored;
    private LocalPlayer player;

    public ClientLevel(ServerLevel mirrored) {
        super(mirrored.m_46472_(), true);
        this.mirrored = mirrored;
    }

    /** Host: the local player that replaces its server player in this view. */
    public void setPlayer(LocalPlayer player) {
        this.player = player;
        if (player != null) player.setLevel(this);
    }

    /** The server's entities, with the server player shown as the local player. */
    @Override
    public List<Entity> entities() {
        List<Entity> view = new ArrayList<>();
        for (Entity entity : mirrored.entities()) view.add(player != null && entity == player.serverPlayer ? player : entity);
        return view;
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities()) {
            boolean excluded = entity == except || (except instanceof LocalPlayer lp && entity == lp.serverPlayer);
            if (!excluded && entity.m_20191_().intersects(box) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    @Override public long m_46467_() { return mirrored.m_46467_(); }
    @Override public Map<BlockPos, BlockState> blocks() { return mirrored.blocks(); }
    @Override public Map<BlockPos, BlockEntity> blockEntities() { return mirrored.blockEntities(); }
    @Override public void addEntityDirect(Entity entity) { throw new UnsupportedOperationException("client level is a view"); }
    @Override public void removeEntity(Entity entity) {}
}
