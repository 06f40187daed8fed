/*
 * Replaces the look and input handling of the EasyNPC dialog screen, which it recognises by class
 * name. A framed bottom panel reveals the text with a typewriter effect split into pages, a choice
 * list appears above it, and the camera turns toward the NPC. On screen init a DialogState is
 * built by reading the screen's buttons and text through reflection, hiding the screen's own
 * navigation buttons and adding two page buttons. Each render frame turns the camera, repositions
 * the choice buttons, draws everything and cancels the screen's own render. renderDialogText
 * advances the reveal, paging and choice visibility, so a click only sets flags that the next
 * frame acts on.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.SimpleQuestsMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = SimpleQuestsMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EasyNpcRpgDialogUi {

    private static final String EASY_NPC_DIALOG_SCREEN = "de.markusbordihn.easynpc.client.screen.dialog.DialogScreen";
    private static final String EASY_NPC_DIALOG_CONFIG = "de.markusbordihn.easynpc.config.ClientDialogConfig";
    /**
     * One DialogState per open dialog screen. Weak keys let a discarded screen's entry drop,
     * entries are also removed on closing, and the map is synchronized because it is a static
     * shared across event callbacks.
     */
    private static final Map<Screen, DialogState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The timings below are in milliseconds and are measured from screenOpenedAtMillis or a
     * per-page start time, so frame rate does not change how long a fade or turn takes.
     */
    private static final long PANEL_FADE_MILLIS = 320L;
    private static final long TYPEWRITER_START_DELAY_MILLIS = 110L;
    private static final long CHOICE_FADE_MILLIS = 150L;
    private static final long CAMERA_TURN_MILLIS = 420L;
    private static final int DEFAULT_CHARS_PER_SECOND = 34;

    /**
     * ARGB colours whose alpha byte is later scaled by alpha(), so each fade multiplies into their
     * full 0xFF alpha.
     */
    private static final int SCREEN_DIM = 0xFF000000;
    private static final int PANEL_BG = 0xFF101010;
    private static final int PANEL_BG_HOVER = 0xFF5A5A5A;
    private static final int PANEL_BG_DISABLED = 0xFF212121;
    private static final int BORDER_OUTER = 0xFFB8B8B8;
    private static final int BORDER_INNER = 0xFF4B4B4B;
    private static final int TEXT = 0xFFF2F2F2;
    private static final int TEXT_MUTED = 0xFFA8A8A8;
    private static final int ACCENT = 0xFFFFE56B;

    private EasyNpcRpgDialogUi() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (!isEasyNpcDialog(screen)) {
            return;
        }

        // createState reads the dialog buttons before hiding them, and the page buttons need the
        // state object so their click handlers can change it.
        DialogState state = createState(screen);
        definePageButtons(event, state);
        STATES.put(screen, state);
        // Positions the choice buttons right away so they have correct bounds before the first
        // frame is drawn.
        layout(screen, state);
    }

    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        STATES.remove(event.getScreen());
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Pre event) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (isEasyNpcDialog(screen) && event.getOverlay() == VanillaGuiOverlay.CROSSHAIR.type()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Pre event) {
        Screen screen = event.getScreen();
        if (!isEasyNpcDialog(screen)) {
            return;
        }

        // computeIfAbsent covers a frame drawn for a screen that has no state yet, for example one
        // that reached rendering without passing through init here.
        DialogState state = STATES.computeIfAbsent(screen, EasyNpcRpgDialogUi::createState);
        updateCameraFocus(screen, state);
        layout(screen, state);
        render(screen, state, event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
        // Cancelling stops the screen's own rendering, so only the custom panel is visible.
        // Buttons still receive input through the screen.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen screen = event.getScreen();
        if (!isEasyNpcDialog(screen)) {
            return;
        }

        DialogState state = STATES.get(screen);
        if (state == null) {
            return;
        }

        // While the page is still being typed out, a click only reveals the rest of it.
        // Choices are picked by clicking them once visible, or by Enter/Space below.
        if (!state.pageFullyRevealed && !state.choicesVisible) {
            state.skipRequested = true;
            completeCurrentPage(state);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        Screen screen = event.getScreen();
        if (!isEasyNpcDialog(screen)) {
            return;
        }

        DialogState state = STATES.get(screen);
        // Keys are handled only while choices are showing. Otherwise they pass through untouched.
        if (state == null || !state.choicesVisible || state.dialogButtons.isEmpty()) {
            return;
        }

        int key = event.getKeyCode();
        if (key == GLFW.GLFW_KEY_DOWN) {
            selectNext(state, 1);
            event.setCanceled(true);
        } else if (key == GLFW.GLFW_KEY_UP) {
            selectNext(state, -1);
            event.setCanceled(true);
        } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER || key == GLFW.GLFW_KEY_SPACE) {
            Button selected = selectedButton(state);
            if (selected != null && selected.f_93624_ && selected.f_93623_) {
                selected.m_5691_();
                event.setCanceled(true);
            }
        }
    }

    /**
     * Builds fresh state for a dialog screen. The reveal starts 110 ms after opening, so the panel
     * fade has begun before text appears.
     */
    private static DialogState createState(Screen screen) {
        DialogState state = new DialogState();
        // Only entries that are Buttons with f_93624_ already set at this moment are kept. That is
        // why hiding them must come after this read.
        state.dialogButtons = readButtonList(screen, "dialogButtons");
        state.originalForward = readButton(screen, "dialogForwardButton");
        state.originalBackward = readButton(screen, "dialogBackwardButton");
        state.originalClose = readButton(screen, "closeButton");
        state.screenOpenedAtMillis = System.currentTimeMillis();
        state.pageRevealStartedAtMillis = state.screenOpenedAtMillis + TYPEWRITER_START_DELAY_MILLIS;
        state.charsPerSecond = readStaticInt(EASY_NPC_DIALOG_CONFIG, "TYPEWRITER_CHARS_PER_SECOND", DEFAULT_CHARS_PER_SECOND);
        // A configured speed of zero or below becomes 1 character per second, so the reveal always
        // finishes and the division-free formula in renderDialogText stays positive.
        state.charsPerSecond = Math.max(1, state.charsPerSecond);
        state.targetNpc = findNpc(screen);

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // The starting camera angles are captured once here if a player exists. Otherwise
        // updateCameraFocus captures them on the first frame that has one.
        if (player != null) {
            state.cameraStartYaw = player.m_146908_();
            state.cameraStartPitch = player.m_146909_();
            state.cameraStartCaptured = true;
        }

        hideButton(state.originalForward);
        hideButton(state.originalBackward);
        hideButton(state.originalClose);
        setDialogButtonsVisible(state, false);
        return state;
    }

    /**
     * The two 16 by 14 page buttons start at 0,0 and are moved each frame by renderPageControls,
     * which also decides whether they show.
     */
    private static void definePageButtons(ScreenEvent.Init.Post event, DialogState state) {
        state.previousPageButton = Button.m_253074_(Component.m_237119_(), button -> {
            // Going back to a page already completed shows it in full at once. A page never
            // finished restarts the typewriter instead.
            if (state.textPage > 0) {
                state.textPage--;
                if (state.textPage <= state.highestCompletedPage) {
                    state.pageFullyRevealed = true;
                } else {
                    beginPageReveal(state);
                }
            }
        }).m_252987_(0, 0, 16, 14).m_253136_();

        state.nextPageButton = Button.m_253074_(Component.m_237119_(), button -> {
            // Moving forward is allowed only after the current page is fully revealed and a later
            // page exists, the same condition renderPageControls uses to show this button.
            if (state.pageFullyRevealed && state.textPage + 1 < state.textPageCount) {
                state.textPage++;
                if (state.textPage <= state.highestCompletedPage) {
                    state.pageFullyRevealed = true;
                } else {
                    beginPageReveal(state);
                }
            }
        }).m_252987_(0, 0, 16, 14).m_253136_();

        event.addListener(state.previousPageButton);
        event.addListener(state.nextPageButton);
    }

    private static void render(Screen screen, DialogState state, GuiGraphics graphics, int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.m_91087_();
        Font font = minecraft.f_91062_;
        long now = System.currentTimeMillis();
        // The fade ramps with easeOutCubic over 320 ms. At 160 ms, progress 0.5 gives 1 minus 0.5
        // cubed, which is 0.875.
        float panelFade = easeOutCubic(progress(now - state.screenOpenedAtMillis, PANEL_FADE_MILLIS));

        graphics.m_280509_(0, 0, screen.f_96543_, screen.f_96544_, alpha(SCREEN_DIM, panelFade * DialogueStyleSettings.screenDim()));

        // Margin is width/32 bounded to 10..24. A 480 wide screen gives 15, a 960 wide one 24, and
        // a 256 wide one 10. layout repeats this so buttons and drawing agree.
        int margin = Math.max(10, Math.min(24, screen.f_96543_ / 32));
        int dialogHeight = Mth.m_14045_(screen.f_96544_ / 4, 88, 128);
        int dialogX = margin;
        int dialogY = screen.f_96544_ - margin - dialogHeight;
        int dialogWidth = screen.f_96543_ - margin * 2;

        drawFramedPanel(graphics, dialogX, dialogY, dialogWidth, dialogHeight, PANEL_BG, panelFade, DialogueStyleSettings.dialogueOpacity());

        Component title = screen.m_96636_();
        int maximumTitleTextWidth = Math.max(40, dialogWidth - 40);
        String titleText = title.getString();
        // Titles wider than the panel allows are shortened with font.m_92834_ to leave room for
        // the appended "...".
        if (font.m_92895_(titleText) > maximumTitleTextWidth) {
            titleText = font.m_92834_(titleText, Math.max(10, maximumTitleTextWidth - font.m_92895_("..."))) + "...";
        }
        Component displayedTitle = Component.m_237113_(titleText).m_130940_(ChatFormatting.YELLOW);
        int titleWidth = Math.min(dialogWidth - 20, font.m_92852_(displayedTitle) + 20);
        int titleX = dialogX + 18;
        // The 18 pixel title tab starts 17 above the panel, so its bottom edge overlaps the
        // panel's top border by one pixel.
        int titleY = dialogY - 17;
        drawFramedPanel(graphics, titleX, titleY, titleWidth, 18, PANEL_BG, panelFade, DialogueStyleSettings.dialogueOpacity());
        graphics.m_280614_(font, displayedTitle, titleX + 8, titleY + 5, alpha(ACCENT, panelFade), false);

        // The order matters: renderDialogText decides whether choices are visible and whether the
        // page is complete before renderChoices and renderPageControls use those flags in the same
        // frame.
        renderDialogText(screen, state, graphics, font, dialogX, dialogY, dialogWidth, dialogHeight, panelFade, now);
        renderChoices(state, graphics, font, mouseX, mouseY, dialogY, margin, screen.f_96543_, panelFade, now);
        renderPageControls(state, graphics, font, dialogX, dialogY, dialogWidth, dialogHeight, mouseX, mouseY, panelFade);
    }

    private static void renderDialogText(Screen screen, DialogState state, GuiGraphics graphics, Font font,
                                         int dialogX, int dialogY, int dialogWidth, int dialogHeight,
                                         float panelFade, long now) {
        Component dialog = readComponent(screen, "dialogComponent");
        // Falls back to the "dialogText" field when "dialogComponent" is missing or blank, and to
        // an empty component when both are missing.
        if (dialog == null || dialog.getString().isBlank()) {
            dialog = readComponent(screen, "dialogText");
        }
        if (dialog == null) {
            dialog = Component.m_237119_();
        }

        // The component's string form serves as a change marker. New text resets to page 0,
        // forgets completed pages and hides choices until it is read again.
        String identity = dialog.toString();
        if (!identity.equals(state.lastDialogIdentity)) {
            state.lastDialogIdentity = identity;
            state.textPage = 0;
            state.highestCompletedPage = -1;
            state.choicesVisible = false;
            state.choicesBecameVisibleAtMillis = -1L;
            beginPageReveal(state);
            setDialogButtonsVisible(state, false);
        }

        int textX = dialogX + 22;
        int textY = dialogY + 27;
        int textWidth = Math.max(80, dialogWidth - 44);
        int reservedBottom = 23;
        // Font line height (9) plus 3 pixels of spacing.
        int maxLines = Math.max(1, (dialogHeight - 34 - reservedBottom) / (9 + 3));
        List<FormattedCharSequence> lines = font.m_92923_(dialog, textWidth);
        if (lines.isEmpty()) {
            lines = List.of(Component.m_237119_().m_7532_());
        }

        // Ceiling division: 11 wrapped lines at 5 per page give (11 + 4) / 5 = 3 pages. Empty text
        // still counts as one page because of the substituted empty line.
        state.textPageCount = Math.max(1, (lines.size() + maxLines - 1) / maxLines);
        // textPage is bounded again here because the page count can shrink when the text or the
        // screen size changes.
        state.textPage = Mth.m_14045_(state.textPage, 0, state.textPageCount - 1);
        int firstLine = state.textPage * maxLines;
        int lastLine = Math.min(lines.size(), firstLine + maxLines);

        int totalPageChars = 0;
        for (int line = firstLine; line < lastLine; line++) {
            totalPageChars += formattedLength(lines.get(line));
        }
        state.currentPageTotalChars = totalPageChars;

        // A skip set by the mouse handler is applied here after the page size is known.
        if (state.skipRequested) {
            state.skipRequested = false;
            completeCurrentPage(state);
        }

        // The count of visible characters grows by charsPerSecond per second from the reveal
        // start. At 34 per second, 500 ms in gives 17. Before the 110 ms delay has passed the
        // difference is negative, so it becomes 0. MAX_VALUE shows every line, and subtracting
        // consumedChars from it cannot overflow.
        int revealedChars = state.pageFullyRevealed
                ? Integer.MAX_VALUE
                : Math.max(0, (int) ((now - state.pageRevealStartedAtMillis) * state.charsPerSecond / 1000L));

        // Completing here records the page in highestCompletedPage, so returning to it later shows
        // it instantly.
        if (!state.pageFullyRevealed && revealedChars >= totalPageChars) {
            completeCurrentPage(state);
            revealedChars = Integer.MAX_VALUE;
        }

        // consumedChars carries the budget across lines. With 17 revealed and lines of 12 and 20,
        // the first line shows fully and the second shows 5 characters.
        int consumedChars = 0;
        for (int line = firstLine; line < lastLine; line++) {
            FormattedCharSequence fullLine = lines.get(line);
            int lineLength = formattedLength(fullLine);
            int visibleOnLine = Math.max(0, Math.min(lineLength, revealedChars - consumedChars));
            // Empty lines are drawn even before any character is revealed.
            if (visibleOnLine > 0 || lineLength == 0) {
                FormattedCharSequence visibleLine = visibleOnLine >= lineLength
                        ? fullLine
                        : limit(fullLine, visibleOnLine);
                graphics.m_280649_(font, visibleLine, textX, textY + (line - firstLine) * (9 + 3), alpha(TEXT, panelFade), false);
            }
            consumedChars += lineLength;
        }

        // Choices appear only when the last page is fully revealed. Paging back to an earlier
        // completed page makes this false again and hides them.
        boolean finalPageFinished = state.pageFullyRevealed && state.textPage + 1 >= state.textPageCount;
        if (finalPageFinished && !state.choicesVisible) {
            state.choicesVisible = true;
            state.choicesBecameVisibleAtMillis = now;
            setDialogButtonsVisible(state, true);
            // Keeps an existing valid selection and otherwise picks the first active choice.
            if (state.selectedIndex < 0 || state.selectedIndex >= state.dialogButtons.size()) {
                state.selectedIndex = firstActiveButton(state.dialogButtons);
            }
        } else if (!finalPageFinished && state.choicesVisible) {
            state.choicesVisible = false;
            state.choicesBecameVisibleAtMillis = -1L;
            setDialogButtonsVisible(state, false);
        }
    }

    private static void renderChoices(DialogState state, GuiGraphics graphics, Font font,
                                      int mouseX, int mouseY, int dialogY, int margin,
                                      int screenWidth, float panelFade, long now) {
        List<Button> buttons = state.dialogButtons;
        if (!state.choicesVisible || buttons.isEmpty()) {
            return;
        }

        // A start time of -1 means no fade is tracked, so the choices draw at full strength.
        float choiceFade = state.choicesBecameVisibleAtMillis < 0L
                ? 1.0F
                : easeOutCubic(progress(now - state.choicesBecameVisibleAtMillis, CHOICE_FADE_MILLIS));
        float opacity = panelFade * choiceFade;
        float backgroundOpacity = opacity * DialogueStyleSettings.choicesOpacity();

        int optionsWidth = Mth.m_14045_(screenWidth / 4, 140, 220);
        int rowHeight = 20;
        int x = screenWidth - margin - optionsWidth;
        int totalHeight = buttons.size() * rowHeight + 4;
        // With 3 choices the block is 3 * 20 + 4 = 64 high and sits 8 pixels above the dialog
        // panel, but never above y = 8.
        int y = Math.max(8, dialogY - 8 - totalHeight);

        graphics.m_280509_(x - 2, y - 2, x + optionsWidth + 2, y + totalHeight + 2, alpha(SCREEN_DIM, backgroundOpacity));
        drawBorder(graphics, x - 2, y - 2, optionsWidth + 4, totalHeight + 4, alpha(BORDER_OUTER, opacity));

        int hoveredIndex = -1;
        for (int index = 0; index < buttons.size(); index++) {
            Button button = buttons.get(index);
            int rowY = y + 2 + index * rowHeight;
            // The real buttons are moved onto the drawn rows every frame, so clicks land on what
            // is shown. layout must compute the same positions.
            button.m_252865_(x);
            button.m_253211_(rowY);
            button.m_93674_(optionsWidth);

            boolean hovered = contains(mouseX, mouseY, x, rowY, optionsWidth, rowHeight);
            if (hovered) {
                hoveredIndex = index;
            }
            // A row counts as selected when the mouse is over it or it holds the keyboard
            // selection. Rows with f_93623_ unset get a dim background even when not selected.
            boolean selected = hovered || index == state.selectedIndex;
            if (selected || !button.f_93623_) {
                int background = !button.f_93623_ ? PANEL_BG_DISABLED : PANEL_BG_HOVER;
                float rowOpacity = backgroundOpacity * (selected ? 0.72F : 0.38F);
                graphics.m_280509_(x, rowY, x + optionsWidth, rowY + rowHeight - 1, alpha(background, rowOpacity));
            }

            int color = !button.f_93623_ ? TEXT_MUTED : selected ? ACCENT : TEXT;
            if (selected) {
                graphics.m_280056_(font, "›", x + 7, rowY + 7, alpha(color, opacity), false);
            }
            String label = button.m_6035_().getString();
            int available = optionsWidth - 32;
            if (font.m_92895_(label) > available) {
                label = font.m_92834_(label, Math.max(10, available - font.m_92895_("..."))) + "...";
            }
            graphics.m_280056_(font, label, x + 19, rowY + 7, alpha(color, opacity), false);
        }

        // Hovering takes over the keyboard selection, so the arrow keys continue from the row
        // under the mouse.
        if (hoveredIndex >= 0) {
            state.selectedIndex = hoveredIndex;
        } else if (state.selectedIndex < 0 || state.selectedIndex >= buttons.size()) {
            state.selectedIndex = firstActiveButton(buttons);
        }
    }

    private static void renderPageControls(DialogState state, GuiGraphics graphics, Font font,
                                           int dialogX, int dialogY, int dialogWidth, int dialogHeight,
                                           int mouseX, int mouseY, float opacity) {
        boolean multiplePages = state.textPageCount > 1;
        if (state.previousPageButton == null || state.nextPageButton == null) {
            return;
        }

        // The visibility flags are written every frame even for single-page text, so page buttons
        // that are not drawn also cannot be clicked.
        state.previousPageButton.f_93624_ = multiplePages && state.textPage > 0;
        state.nextPageButton.f_93624_ = multiplePages && state.pageFullyRevealed && state.textPage + 1 < state.textPageCount;
        if (!multiplePages) {
            return;
        }

        // The next button sits 22 pixels in from the panel's right edge and 19 up from its bottom,
        // the previous button 20 pixels to its left, and the "page/count" label ends 8 pixels
        // before that.
        int y = dialogY + dialogHeight - 19;
        int nextX = dialogX + dialogWidth - 22;
        int previousX = nextX - 20;
        state.previousPageButton.m_252865_(previousX);
        state.previousPageButton.m_253211_(y);
        state.nextPageButton.m_252865_(nextX);
        state.nextPageButton.m_253211_(y);

        String page = (state.textPage + 1) + "/" + state.textPageCount;
        int pageX = previousX - 8 - font.m_92895_(page);
        graphics.m_280056_(font, page, pageX, y + 3, alpha(TEXT_MUTED, opacity), false);

        if (state.previousPageButton.f_93624_) {
            drawTinyButton(graphics, font, previousX, y, "‹",
                    contains(mouseX, mouseY, previousX, y, 16, 14), opacity);
        }
        if (state.nextPageButton.f_93624_) {
            drawTinyButton(graphics, font, nextX, y, "›",
                    contains(mouseX, mouseY, nextX, y, 16, 14), opacity);
        }
    }

    /**
     * The 16 by 14 size must match the page button bounds given in definePageButtons and the hover
     * test in renderPageControls.
     */
    private static void drawTinyButton(GuiGraphics graphics, Font font, int x, int y, String text, boolean hovered, float opacity) {
        graphics.m_280509_(x, y, x + 16, y + 14,
                alpha(hovered ? PANEL_BG_HOVER : PANEL_BG,
                        opacity * DialogueStyleSettings.dialogueOpacity()));
        drawBorder(graphics, x, y, 16, 14, alpha(BORDER_INNER, opacity));
        graphics.m_280137_(font, text, x + 8, y + 3, alpha(hovered ? ACCENT : TEXT, opacity));
    }

    /**
     * Repeats the margin, panel and choice-list geometry of render and renderChoices so buttons
     * are placed before anything is drawn. Both places must change together.
     */
    private static void layout(Screen screen, DialogState state) {
        int margin = Math.max(10, Math.min(24, screen.f_96543_ / 32));
        int dialogHeight = Mth.m_14045_(screen.f_96544_ / 4, 88, 128);
        int dialogY = screen.f_96544_ - margin - dialogHeight;
        int optionsWidth = Mth.m_14045_(screen.f_96543_ / 4, 140, 220);
        int rowHeight = 20;
        int x = screen.f_96543_ - margin - optionsWidth;
        int y = Math.max(8, dialogY - 8 - (state.dialogButtons.size() * rowHeight + 4));
        for (int index = 0; index < state.dialogButtons.size(); index++) {
            Button button = state.dialogButtons.get(index);
            button.m_252865_(x);
            button.m_253211_(y + 2 + index * rowHeight);
            button.m_93674_(optionsWidth);
        }
    }

    /**
     * Turns the player's view toward the NPC over 420 ms after the screen opened, re-applying the
     * angles on every frame.
     */
    private static void updateCameraFocus(Screen screen, DialogState state) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) {
            return;
        }

        LivingEntity npc = state.targetNpc;
        // The NPC is looked up again when none is cached or when m_213877_ reports the cached one.
        if (npc == null || npc.m_213877_()) {
            npc = findNpc(screen);
            state.targetNpc = npc;
        }
        if (npc == null || npc == player || !npc.m_6084_()) {
            return;
        }

        if (!state.cameraStartCaptured) {
            state.cameraStartYaw = player.m_146908_();
            state.cameraStartPitch = player.m_146909_();
            state.cameraStartCaptured = true;
        }

        Vec3 playerEyes = player.m_146892_();
        // The target point is 0.06 below the height given by the NPC's m_20188_.
        Vec3 npcFace = new Vec3(npc.m_20185_(), npc.m_20188_() - 0.06D, npc.m_20189_());
        double dx = npcFace.f_82479_ - playerEyes.f_82479_;
        double dy = npcFace.f_82480_ - playerEyes.f_82480_;
        double dz = npcFace.f_82481_ - playerEyes.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // When the NPC is almost exactly above or below the eyes there is no usable horizontal
        // direction, so no turn is made.
        if (horizontal < 0.0001D) {
            return;
        }

        float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        float targetPitch = (float) (-(Mth.m_14136_(dy, horizontal) * (180.0D / Math.PI)));
        targetPitch = Mth.m_14036_(targetPitch, -90.0F, 90.0F);

        long elapsed = System.currentTimeMillis() - state.screenOpenedAtMillis;
        // Progress is measured from the fixed open time and eased with easeInOutCubic. At a
        // quarter of the time the turn is 0.0625 done, at three quarters 0.9375.
        float turnProgress = easeInOutCubic(progress(elapsed, CAMERA_TURN_MILLIS));
        // Both angles interpolate from the captured start angles, not from the current view, so
        // repeated frames never compound the turn.
        float yaw = state.cameraStartYaw + Mth.m_14177_(targetYaw - state.cameraStartYaw) * turnProgress;
        float pitch = Mth.m_14179_(turnProgress, state.cameraStartPitch, targetPitch);

        player.m_146922_(yaw);
        player.m_146926_(pitch);
        player.m_5616_(yaw);
    }

    /**
     * Uses the result of getEasyNPC directly if it is a LivingEntity, otherwise asks that object
     * for getLivingEntity. A null from the first call yields null.
     */
    private static LivingEntity findNpc(Screen screen) {
        Object easyNpc = invokeNoArg(screen, "getEasyNPC");
        if (easyNpc instanceof LivingEntity livingEntity) {
            return livingEntity;
        }
        Object entity = invokeNoArg(easyNpc, "getLivingEntity");
        return entity instanceof LivingEntity result ? result : null;
    }

    /**
     * Restarts the typewriter for the current page after the same 110 ms delay and hides the
     * choices until the page completes again.
     */
    private static void beginPageReveal(DialogState state) {
        state.pageFullyRevealed = false;
        state.currentPageTotalChars = 0;
        state.pageRevealStartedAtMillis = System.currentTimeMillis() + TYPEWRITER_START_DELAY_MILLIS;
        state.choicesVisible = false;
        state.choicesBecameVisibleAtMillis = -1L;
        setDialogButtonsVisible(state, false);
    }

    private static void completeCurrentPage(DialogState state) {
        state.pageFullyRevealed = true;
        state.highestCompletedPage = Math.max(state.highestCompletedPage, state.textPage);
    }

    private static void setDialogButtonsVisible(DialogState state, boolean visible) {
        for (Button button : state.dialogButtons) {
            button.f_93624_ = visible;
        }
    }

    /**
     * Steps through the list cyclically and skips buttons whose f_93624_ or f_93623_ flag is
     * unset. With 3 buttons and no selection, down lands on index 0 and up on index 2 because
     * floorMod(-1, 3) is 2. If none qualifies, the selection stays as it was.
     */
    private static void selectNext(DialogState state, int direction) {
        if (state.dialogButtons.isEmpty()) {
            return;
        }
        int size = state.dialogButtons.size();
        int start = state.selectedIndex;
        if (start < 0 || start >= size) {
            start = direction > 0 ? -1 : 0;
        }
        for (int step = 1; step <= size; step++) {
            int index = Math.floorMod(start + direction * step, size);
            Button button = state.dialogButtons.get(index);
            if (button.f_93624_ && button.f_93623_) {
                state.selectedIndex = index;
                return;
            }
        }
    }

    private static Button selectedButton(DialogState state) {
        if (state.selectedIndex < 0 || state.selectedIndex >= state.dialogButtons.size()) {
            state.selectedIndex = firstActiveButton(state.dialogButtons);
        }
        return state.selectedIndex < 0 ? null : state.dialogButtons.get(state.selectedIndex);
    }

    /**
     * Returns the first button with both flags set. If none has them, it returns 0 for a non-empty
     * list, so the result can point at an inactive button, and -1 for an empty one.
     */
    private static int firstActiveButton(List<Button> buttons) {
        for (int i = 0; i < buttons.size(); i++) {
            Button button = buttons.get(i);
            if (button.f_93624_ && button.f_93623_) {
                return i;
            }
        }
        return buttons.isEmpty() ? -1 : 0;
    }

    /**
     * Counts how many times the m_13731_ callback fires. The typewriter treats that count as the
     * line's character count, the same unit limit() uses.
     */
    private static int formattedLength(FormattedCharSequence sequence) {
        int[] length = {0};
        sequence.m_13731_((index, style, codePoint) -> {
            length[0]++;
            return true;
        });
        return length[0];
    }

    /**
     * Zero or fewer characters give FormattedCharSequence.f_13691_ instead of a wrapper.
     */
    private static FormattedCharSequence limit(FormattedCharSequence sequence, int maximumCharacters) {
        if (maximumCharacters <= 0) {
            return FormattedCharSequence.f_13691_;
        }
        return sink -> {
            // The counter is created inside each accept call, so the same limited sequence can be
            // drawn again on later frames. With a limit of 3, entries 0, 1 and 2 pass and the
            // fourth stops the walk.
            int[] visited = {0};
            return sequence.m_13731_((index, style, codePoint) ->
                    visited[0]++ < maximumCharacters && sink.m_6411_(index, style, codePoint));
        };
    }

    private static void drawFramedPanel(GuiGraphics graphics, int x, int y, int width, int height,
                                        int background, float opacity, float backgroundOpacity) {
        graphics.m_280509_(x, y, x + width, y + height, alpha(background, opacity * backgroundOpacity));
        drawBorder(graphics, x, y, width, height, alpha(BORDER_OUTER, opacity));
        // The inner border, inset by 2, is drawn only when both width and height exceed 4, so tiny
        // panels get just the outer border.
        if (width > 4 && height > 4) {
            drawBorder(graphics, x + 2, y + 2, width - 4, height - 4, alpha(BORDER_INNER, opacity));
        }
    }

    /**
     * Draws four one-pixel strips. Right and bottom edges are exclusive, so the border stays
     * inside x..x+width and y..y+height.
     */
    private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Keeps the RGB bits and replaces the alpha byte with the original alpha scaled by opacity,
     * where opacity is first passed through Mth.m_14036_ with 0 and 1.
     */
    private static int alpha(int argb, float opacity) {
        int originalAlpha = argb >>> 24 & 0xFF;
        int scaledAlpha = Mth.m_14045_(Math.round(originalAlpha * Mth.m_14036_(opacity, 0.0F, 1.0F)), 0, 255);
        return (argb & 0x00FFFFFF) | (scaledAlpha << 24);
    }

    private static float progress(long elapsedMillis, long durationMillis) {
        // A zero or negative duration counts as already finished, which also avoids dividing by
        // zero.
        if (durationMillis <= 0L) {
            return 1.0F;
        }
        return Mth.m_14036_((float) elapsedMillis / durationMillis, 0.0F, 1.0F);
    }

    private static float easeOutCubic(float value) {
        float inverse = 1.0F - value;
        return 1.0F - inverse * inverse * inverse;
    }

    /**
     * Symmetric cubic easing: slow at both ends and 0.5 at the midpoint.
     */
    private static float easeInOutCubic(float value) {
        if (value < 0.5F) {
            return 4.0F * value * value * value;
        }
        float term = -2.0F * value + 2.0F;
        return 1.0F - term * term * term / 2.0F;
    }

    /**
     * Half-open bounds: the left and top edges are inside, the right and bottom edges are outside.
     */
    private static boolean contains(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static boolean isEasyNpcDialog(Screen screen) {
        if (screen == null) {
            return false;
        }
        // Walks the superclass chain and compares names, so subclasses of the dialog screen also
        // match and no link to that class is needed.
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            if (EASY_NPC_DIALOG_SCREEN.equals(type.getName())) {
                return true;
            }
        }
        return false;
    }

    private static List<Button> readButtonList(Screen screen, String name) {
        Object value = readField(screen, name);
        if (value instanceof List<?> list) {
            List<Button> buttons = new ArrayList<>();
            for (Object entry : list) {
                // Only buttons whose f_93624_ flag is set when read are kept. Any other value
                // yields an empty, modifiable list.
                if (entry instanceof Button button && button.f_93624_) {
                    buttons.add(button);
                }
            }
            return buttons;
        }
        return new ArrayList<>();
    }

    private static Button readButton(Screen screen, String name) {
        Object value = readField(screen, name);
        return value instanceof Button button ? button : null;
    }

    private static Component readComponent(Screen screen, String name) {
        Object value = readField(screen, name);
        return value instanceof Component component ? component : null;
    }

    /**
     * Searches the declared fields of the class and each superclass in turn. Errors other than a
     * missing field are logged at debug level and give null.
     */
    private static Object readField(Object instance, String name) {
        if (instance == null) {
            return null;
        }
        Class<?> type = instance.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(instance);
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            } catch (ReflectiveOperationException | RuntimeException exception) {
                SimpleQuestsMod.LOGGER.debug("Unable to read EasyNPC dialog field {}", name, exception);
                return null;
            }
        }
        return null;
    }

    private static Object invokeNoArg(Object instance, String name) {
        if (instance == null) {
            return null;
        }
        try {
            // Public methods, including inherited ones, are tried first. If none is found, the
            // declared methods of each class up the chain are searched, which also reaches
            // non-public ones.
            Method method = instance.getClass().getMethod(name);
            method.setAccessible(true);
            return method.invoke(instance);
        } catch (NoSuchMethodException ignored) {
            Class<?> type = instance.getClass();
            while (type != null) {
                try {
                    Method method = type.getDeclaredMethod(name);
                    method.setAccessible(true);
                    return method.invoke(instance);
                } catch (NoSuchMethodException inner) {
                    type = type.getSuperclass();
                } catch (ReflectiveOperationException | RuntimeException exception) {
                    SimpleQuestsMod.LOGGER.debug("Unable to invoke EasyNPC method {}", name, exception);
                    return null;
                }
            }
            return null;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            SimpleQuestsMod.LOGGER.debug("Unable to invoke EasyNPC method {}", name, exception);
            return null;
        }
    }

    private static int readStaticInt(String className, String fieldName, int fallback) {
        try {
            // The class is loaded without being initialised. A missing class or field, a
            // non-static field or any linkage failure returns the fallback.
            Class<?> type = Class.forName(className, false, EasyNpcRpgDialogUi.class.getClassLoader());
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            if (!Modifier.isStatic(field.getModifiers())) {
                return fallback;
            }
            return field.getInt(null);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            SimpleQuestsMod.LOGGER.debug("Unable to read EasyNPC config field {}.{}", className, fieldName, exception);
            return fallback;
        }
    }

    /**
     * Null-tolerant because any of the screen's own buttons may be missing when the field could
     * not be read.
     */
    private static void hideButton(Button button) {
        if (button != null) {
            button.f_93624_ = false;
        }
    }

    /**
     * Mutable per-screen state shared by the event handlers, the render helpers and the page
     * button callbacks. All of it is written on the client render and input callbacks.
     */
    private static final class DialogState {
        private List<Button> dialogButtons = new ArrayList<>();
        private Button originalForward;
        private Button originalBackward;
        private Button originalClose;
        private Button previousPageButton;
        private Button nextPageButton;
        /**
         * -1 means no choice is selected yet.
         */
        private int selectedIndex = -1;
        private int textPage;
        private int textPageCount = 1;
        private int currentPageTotalChars;
        /**
         * Pages at or below this index are shown in full when revisited. -1 means no page has been
         * completed.
         */
        private int highestCompletedPage = -1;
        private int charsPerSecond = DEFAULT_CHARS_PER_SECOND;
        private String lastDialogIdentity = "";
        private long screenOpenedAtMillis;
        private long pageRevealStartedAtMillis;
        /**
         * -1 means no choice fade is running, either because choices are hidden or because they
         * have just been reset.
         */
        private long choicesBecameVisibleAtMillis = -1L;
        private boolean pageFullyRevealed;
        private boolean choicesVisible;
        /**
         * Set by the mouse handler and consumed by the next renderDialogText call.
         */
        private boolean skipRequested;

        private LivingEntity targetNpc;
        /**
         * Tells whether cameraStartYaw and cameraStartPitch hold the angles from before the turn
         * began.
         */
        private boolean cameraStartCaptured;
        private float cameraStartYaw;
        private float cameraStartPitch;
    }
}
