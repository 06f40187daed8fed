// Stand-in for Minecraft's MinecraftServer: not the real thing; one overworld, the player list, the
// command system and a queue of work run when the host drains it.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.Executor;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class MinecraftServer implements Executor {
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    public MinecraftServer() {
        overworld = new ServerLevel(this, Level.f_46428_);
        playerList = new PlayerList();
    }

    public PlayerList m_6846_() { return playerList; }
    public ServerLevel m_129783_() { return overworld; }
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    /** The level with that dimension key, or null. */
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return overworld.m_46472_().equals(key) ? overworld : null;
    }

    public Commands m_129892_() { return commands; }

    /** The server itself as a command source (permission 4). */
    public CommandSourceStack m_129893_() { return new CommandSourceStack(this); }

    /** Queues work; it runs at the next runPending(). */
    @Override
    public void execute(Runnable task) { pending.add(task); }

    /** Runs queued work, including work queued meanwhile, until none is left. */
    public void runPending() {
        Runnable task;
        while ((task = pending.poll()) != null) task.run();
    }

    /** One game tick: game time +1, every entity's tickCount +1, block-entity tickers. Events are the host's part. */
    public void tick() {
        overworld.advanceTime();
        for (Entity entity : List.copyOf(overworld.entities())) entity.f_19797_++;
        overworld.tickBlockEntities();
    }

    /** Writes the level (level.dat) and dirty saved data. */
    public void save() {
        overworld.saveLevel();
        overworld.saveAll();
    }

    /** Reads level.dat back into the overworld, if present. */
    public void load() {
        overworld.loadLevel();
    }
}
