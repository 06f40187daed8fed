// Stand-in for Minecraft's client singleton: not the real thing; holds the open screen, player, level,
// font, options, window, sound manager and renderers, and a queue of work run on runPending().
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;

    public Screen f_91080_;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();

    /** Host hook, called with the screen being closed or replaced: post ScreenEvent.Closing here. */
    public Consumer<Screen> onScreenClosing = screen -> {};
    /** Host hook, called after a screen's m_7856_: post ScreenEvent.Init.Post(screen, screen::addWidgetFromEvent). */
    public Consumer<Screen> onScreenInit = screen -> {};

    private final Window window;
    private final SoundManager soundManager = new SoundManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderer = new EntityRenderDispatcher();
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    public Minecraft(int guiWidth, int guiHeight) { this.window = new Window(guiWidth, guiHeight); }

    public static Minecraft m_91087_() { return instance; }

    public static void setInstance(Minecraft minecraft) { instance = minecraft; }

    /** Opens a screen (null closes): the old one gets the closing hook, the new one is initialised. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null) onScreenClosing.accept(old);
        f_91080_ = screen;
        if (screen != null) initScreen(screen);
    }

    private void initScreen(Screen screen) {
        screen.init(this, window.m_85445_(), window.m_85446_());
        // The init hook may close or replace the screen; only post for the one still open.
        if (f_91080_ == screen) onScreenInit.accept(screen);
    }

    public Window m_91268_() { return window; }

    public SoundManager m_91106_() { return soundManager; }

    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    public EntityRenderDispatcher m_91290_() { return entityRenderer; }

    /** Queues work for the client main thread; it runs on the next runPending(). */
    public void execute(Runnable task) { pending.add(task); }

    /** tell: queues work even when called on the client main thread; it runs on the next runPending(). */
    public void m_6937_(Runnable task) { pending.add(task); }

    /** Host: runs queued work until the queue is empty (work queued meanwhile included). */
    public void runPending() {
        Runnable task;
        while ((task = pending.poll()) != null) task.run();
    }
}
