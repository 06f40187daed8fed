// Stand-in host (not Minecraft): one game in one JVM, like single player: a server with one level
// and one player, and a client mirroring it. Every console word and every test goes through here.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import de.markusbordihn.easynpc.data.dialog.DialogButtonEntry;
import de.markusbordihn.easynpc.data.dialog.DialogButtonType;
import de.markusbordihn.easynpc.data.dialog.DialogDataEntry;
import de.markusbordihn.easynpc.entity.EasyNPCEntity;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;

public final class Game {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    public final Loader loader;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft mc;
    public final LocalPlayer localPlayer;
    private final CommandDispatcher<CommandSourceStack> clientCommands;
    private final List<ServerPlayer> others = new ArrayList<>();
    private double mouseX;
    private double mouseY;

    private Game() {
        loader = Loader.load(true);
        server = new MinecraftServer();
        level = server.m_129783_();
        server.load();
        loader.startServer(server);

        player = new ServerPlayer(server, level, new GameProfile(offlineUuid("Dev"), "Dev"));
        player.setPos(0.5, 64, 0.5);
        player.setPermissionLevel(4);

        mc = new Minecraft(GUI_WIDTH, GUI_HEIGHT);
        Minecraft.setInstance(mc);
        mc.onScreenClosing = s -> post(new ScreenEvent.Closing(s));
        mc.onScreenInit = s -> post(new ScreenEvent.Init.Post(s, s::addWidgetFromEvent));
        ClientLevel clientLevel = new ClientLevel(level);
        localPlayer = new LocalPlayer(player);
        clientLevel.setPlayer(localPlayer);
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = localPlayer;
        clientCommands = loader.startClient();

        server.m_6846_().add(player);
        localPlayer.syncFromServer(true);
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        drain();
    }

    /** Starts a game on the configured world folder (a saved world is read back). */
    public static Game start() {
        return new Game();
    }

    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    /** Runs queued work on both sides until nothing is left, then mirrors the player to the client. */
    public void drain() {
        // Work on one side may queue work on the other (a packet and its answer): a few rounds.
        for (int round = 0; round < 8; round++) {
            server.runPending();
            mc.runPending();
        }
        localPlayer.syncFromServer();
    }

    // ---- chat and commands ----

    /** Chat: a client command if one matches, else a server command as the player. Returns the result. */
    public int chat(String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        // A line whose first word is a client command stays on the client, its errors shown there.
        // Enter closes the chat screen once the line is sent: before the server's answer, and after
        // a client command, which runs at once (a screen it opens inline closes with the chat).
        if (clientCommands.parse(command, new CommandSourceStack(player)).getReader().getCursor() == 0) {
            mc.m_91152_(null);
            return chatAs(player, command);
        }
        int result;
        try {
            result = clientCommands.execute(command, new CommandSourceStack(player));
        } catch (CommandSyntaxException e) {
            Messages.add("error", "red", e.getMessage());
            result = 0;
        }
        mc.m_91152_(null);
        drain();
        return result;
    }

    /** A server command typed by another player (that player has no client, so no client commands). */
    public int chatAs(ServerPlayer who, String line) {
        int result = server.m_129892_().m_230957_(new CommandSourceStack(who), line.startsWith("/") ? line.substring(1) : line);
        drain();
        return result;
    }

    /** Tab in chat: the completions the player is offered for a server command typed so far. */
    public List<String> suggest(String line) {
        CommandDispatcher<CommandSourceStack> dispatcher = server.m_129892_().getDispatcher();
        ParseResults<CommandSourceStack> parse = dispatcher.parse(line.startsWith("/") ? line.substring(1) : line, new CommandSourceStack(player));
        return dispatcher.getCompletionSuggestions(parse).join().getList();
    }

    // ---- players ----

    /** A second player (no client of its own) joining at the given position. */
    public ServerPlayer join(String name, double x, double y, double z) {
        ServerPlayer other = new ServerPlayer(server, level, new GameProfile(offlineUuid(name), name));
        other.setPos(x, y, z);
        server.m_6846_().add(other);
        others.add(other);
        post(new PlayerEvent.PlayerLoggedInEvent(other));
        drain();
        return other;
    }

    /** A player leaving the game. */
    public void leave(ServerPlayer who) {
        server.m_6846_().remove(who);
        others.remove(who);
        drain();
    }

    public ServerPlayer playerNamed(String name) {
        if (name == null || name.equalsIgnoreCase(player.m_36316_().getName())) return player;
        for (ServerPlayer p : others) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void tp(double x, double y, double z) {
        player.setPos(x, y, z);
        localPlayer.syncFromServer();
    }

    /** Turns the player (and the client camera) to face a point. */
    public void look(double x, double y, double z) {
        Vec3 eye = player.m_146892_();
        double dx = x - eye.f_82479_, dy = y - eye.f_82480_, dz = z - eye.f_82481_;
        double flat = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, flat));
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        player.m_5616_(yaw);
        localPlayer.syncFromServer(true);
    }

    public void sneak(boolean on) {
        player.setShiftKeyDown(on);
        localPlayer.syncFromServer();
    }

    public void op(int level) {
        player.setPermissionLevel(level);
        localPlayer.syncFromServer();
    }

    // ---- ticks ----

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            List<ServerPlayer> players = new ArrayList<>(server.m_6846_().m_11314_());
            for (ServerPlayer p : players) post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            server.tick();
            for (ServerPlayer p : players) post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            drain();
        }
    }

    // ---- entities ----

    public Entity spawn(String typeId, double x, double y, double z, String name) {
        ResourceLocation id = ResourceLocation.m_135820_(typeId);
        EntityType<?> type = id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id) ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null) throw new IllegalArgumentException("unknown entity type " + typeId);
        Entity entity = type.m_20615_(level);
        if (entity == null) throw new IllegalArgumentException("cannot create " + typeId);
        entity.m_7678_(x, y, z, 0, 0);
        if (name != null && !name.isBlank()) {
            entity.m_6593_(Component.m_237113_(name));
            entity.m_20340_(true);
        }
        level.m_7967_(entity);
        drain();
        return entity;
    }

    public Entity entity(int id) {
        return level.m_6815_(id);
    }

    /** An attack by {@code by} (directly, or by an arrow it shot) for {@code amount}; true when it died. */
    public boolean attack(ServerPlayer by, Entity target, float amount, boolean arrow) {
        Entity direct = by;
        if (arrow) {
            Arrow shot = new Arrow(EntityType.ARROW, level);
            shot.setOwner(by);
            shot.setPos(target.m_20185_(), target.m_20186_() + 1, target.m_20189_());
            direct = shot;
        } else {
            post(new AttackEntityEvent(by, target));
        }
        boolean died = false;
        if (target instanceof LivingEntity living) {
            DamageSource source = new DamageSource(by, direct);
            if (!post(new LivingAttackEvent(living, source, amount))) {
                died = living.hurtBy(source, amount);
                if (died) {
                    post(new LivingDeathEvent(living, source));
                    target.m_146870_();
                }
            } else {
                Messages.add("game", null, "the attack on " + target.m_7755_().getString() + " was cancelled");
            }
        }
        drain();
        return died;
    }

    public boolean kill(ServerPlayer by, Entity target, boolean arrow) {
        float health = target instanceof LivingEntity living ? living.getHealth() : 1;
        return attack(by, target, health, arrow);
    }

    /**
     * Right-click on an entity: once per hand, main hand first, until one consumes the action. The
     * client sends an interact-at and then an interact for each hand, so the server posts
     * EntityInteractSpecific and then EntityInteract, whatever a handler did to the first.
     */
    public InteractionResult interact(Entity target) {
        InteractionResult result = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            post(new PlayerInteractEvent.EntityInteractSpecific(player, hand, target));
            PlayerInteractEvent.EntityInteract general = new PlayerInteractEvent.EntityInteract(player, hand, target);
            result = post(general) ? general.getCancellationResult() : target.m_6096_(player, hand);
            if (result.consumesAction()) break;
        }
        drain();
        return result;
    }

    /** An EasyNPC's editor adding a dialog: the text and one Close button; the NPC's first dialog is its default. */
    public DialogDataEntry addNpcDialog(Entity npc, String label, String text) {
        if (!(npc instanceof EasyNPCEntity easyNpc)) throw new IllegalArgumentException("not an EasyNPC: " + npc.m_7755_().getString());
        DialogDataEntry dialog = new DialogDataEntry(label, npc.m_7755_().getString(), text);
        dialog.setDialogButton(new DialogButtonEntry("Close", label + "_close", DialogButtonType.CLOSE, null));
        easyNpc.setDialog(dialog.getId(), dialog);
        return dialog;
    }

    /** Wall-clock time passing (the client's fades and typewriter go by it), then queued work. */
    public void waitMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        drain();
    }

    /**
     * Right-click with the held item (into the air): the client sends a use-item only for a hand
     * that holds an item, main hand first (the off hand here is always empty); items have no use
     * of their own, so none consumes it.
     */
    public void useItem() {
        if (!player.m_21205_().m_41619_()) post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
        drain();
    }

    /**
     * Right-click on a block: RightClickBlock, then the block's own use, per hand. A player who
     * sneaks with an item in hand skips the block's use.
     */
    public InteractionResult useBlock(BlockPos pos) {
        InteractionResult result = InteractionResult.PASS;
        BlockState state = level.getBlockState(pos);
        for (InteractionHand hand : InteractionHand.values()) {
            if (post(new PlayerInteractEvent.RightClickBlock(player, hand))) continue;
            if (player.m_6144_() && !player.m_21205_().m_41619_()) continue;
            result = state.m_60734_().m_6227_(state, level, pos, player, hand, new BlockHitResult());
            if (result.consumesAction()) break;
        }
        drain();
        return result;
    }

    public void place(Block block, BlockPos pos) {
        BlockState state = block.m_49966_();
        level.setBlock(pos, state);
        post(new BlockEvent.EntityPlaceEvent(level, pos, state, player));
        drain();
    }

    public void breakBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        post(new BlockEvent.BreakEvent(level, pos, state, player));
        level.setBlock(pos, Blocks.f_50016_.m_49966_());
        drain();
    }

    // ---- items ----

    public void give(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) player.m_36176_(stack, false);
        drain();
    }

    public void craft(Item item, int count) {
        ItemStack result = new ItemStack(item, count);
        post(new PlayerEvent.ItemCraftedEvent(player, result.copy()));
        give(item, count);
    }

    /** Items dropped at the player's feet, then picked up. */
    public void pickup(Item item, int count) {
        ItemEntity drop = new ItemEntity(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), new ItemStack(item, count));
        level.m_7967_(drop);
        post(new EntityItemPickupEvent(player, drop));
        player.m_150109_().m_36054_(drop.m_32055_());
        if (drop.m_32055_().m_41619_()) drop.m_146870_();
        drain();
    }

    // ---- client input ----

    /** A key press: on the open screen, else the key mappings (J, K, R, ...). */
    public void key(String name) {
        int code = InputConstants.keyCode(name);
        if (code < 0) throw new IllegalArgumentException("unknown key " + name);
        Screen screen = mc.f_91080_;
        if (screen != null) {
            if (!post(new ScreenEvent.KeyPressed.Pre(screen, code))) screen.keyPressed(code, 0, 0);
        } else {
            for (KeyMapping mapping : loader.keyMappings()) if (mapping.getKey() == code) mapping.press();
            post(new InputEvent.Key(code));
        }
        drain();
    }

    public void click(double x, double y) {
        Screen screen = requireScreen();
        mouseX = x;
        mouseY = y;
        if (!post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, 0))) screen.m_6375_(x, y, 0);
        drain();
    }

    public void drag(double x, double y) {
        Screen screen = requireScreen();
        screen.m_7979_(x, y, 0, x - mouseX, y - mouseY);
        mouseX = x;
        mouseY = y;
        drain();
    }

    public void release(double x, double y) {
        requireScreen().m_6348_(x, y, 0);
        mouseX = x;
        mouseY = y;
        drain();
    }

    public void type(String text) {
        Screen screen = requireScreen();
        for (char c : text.toCharArray()) screen.charTyped(c);
        drain();
    }

    private Screen requireScreen() {
        if (mc.f_91080_ == null) throw new IllegalStateException("no screen is open");
        return mc.f_91080_;
    }

    // ---- frames ----

    /** Renders one frame (world name tags and block entities, HUD, open screen); writes a PNG when asked. */
    public GuiGraphics frame(Path png) {
        GuiGraphics g = new GuiGraphics(Frame.newImage(GUI_WIDTH, GUI_HEIGHT, 2), 2);
        Vec3 eye = localPlayer.m_146892_();
        float yaw = localPlayer.m_146908_(), pitch = localPlayer.m_146909_();
        for (Entity entity : level.entities()) {
            if (entity instanceof Player) continue;
            PoseStack pose = EntityRenderDispatcher.project(entity.m_20182_(), eye, yaw, pitch, GUI_WIDTH, GUI_HEIGHT);
            if (pose == null) continue;
            // Posted for every rendered entity; the name tag itself is drawn only when shown.
            Component name = entity.m_7755_();
            post(new RenderNameTagEvent(entity, name, pose, MultiBufferSource.NONE, 0xF000F0));
            if (entity.isCustomNameVisible()) mc.m_91290_().drawNameTag(name, entity.m_278726_(), pose, mc.f_91062_);
        }
        for (BlockEntity be : new ArrayList<>(level.blockEntities().values())) {
            renderBlockEntity(be, eye, yaw, pitch);
        }
        ForgeGui gui = new ForgeGui();
        for (NamedGuiOverlay overlay : loader.overlays()) {
            if (post(new RenderGuiOverlayEvent.Pre(g, overlay))) continue;
            overlay.overlay().render(gui, g, 0f, GUI_WIDTH, GUI_HEIGHT);
        }
        Screen screen = mc.f_91080_;
        if (screen != null && !post(new ScreenEvent.Render.Pre(screen, g, (int) mouseX, (int) mouseY, 0f))) {
            screen.m_88315_(g, (int) mouseX, (int) mouseY, 0f);
        }
        if (png != null) Frame.writePng(g.image(), png);
        drain();
        return g;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderBlockEntity(BlockEntity be, Vec3 eye, float yaw, float pitch) {
        BlockEntityRendererProvider provider = loader.blockEntityRenderers().get(be.getType());
        if (provider == null) return;
        BlockPos pos = be.m_58899_();
        PoseStack pose = EntityRenderDispatcher.project(new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), eye, yaw, pitch, GUI_WIDTH, GUI_HEIGHT);
        if (pose == null) return;
        BlockEntityRenderer renderer = provider.create(new BlockEntityRendererProvider.Context());
        renderer.m_6922_(be, 0f, pose, MultiBufferSource.NONE, 0xF000F0, 0);
    }

    // ---- save and quit ----

    public void save() {
        server.save();
    }

    /** Saves and leaves; the next start on the same world folder reads it back. */
    public void quit() {
        if (mc.f_91080_ != null) mc.m_91152_(null);
        save();
        server.m_6846_().remove(player);
    }
}
