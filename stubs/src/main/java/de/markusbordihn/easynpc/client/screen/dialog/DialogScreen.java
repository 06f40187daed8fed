// Stand-in for the EasyNPC mod's dialog screen: not the real thing; shows one dialog of an NPC (title =
// NPC name, paged text, one button per dialog button) and sends button actions to the server.
package de.markusbordihn.easynpc.client.screen.dialog;

import de.markusbordihn.easynpc.data.action.ActionDataEntry;
import de.markusbordihn.easynpc.data.action.ActionDataType;
import de.markusbordihn.easynpc.data.dialog.DialogButtonEntry;
import de.markusbordihn.easynpc.data.dialog.DialogButtonType;
import de.markusbordihn.easynpc.data.dialog.DialogDataEntry;
import de.markusbordihn.easynpc.entity.EasyNPCEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.FormattedCharSequence;

public class DialogScreen extends Screen {
    private static final int LINES_PER_PAGE = 4;
    private static final int MARGIN = 20;

    private final EasyNPCEntity easyNPC;
    private final DialogDataEntry dialog;
    protected final List<Button> dialogButtons = new ArrayList<>();
    protected Button dialogForwardButton;
    protected Button dialogBackwardButton;
    protected Button closeButton;
    protected Component dialogComponent;
    protected Component dialogText;
    private List<FormattedCharSequence> lines = List.of();
    private int page;

    public DialogScreen(EasyNPCEntity npc, DialogDataEntry dialog) {
        super(npc.m_7755_());
        this.easyNPC = npc;
        this.dialog = dialog;
        this.dialogText = Component.m_237113_(dialog.getText());
        this.dialogComponent = dialogText;
    }

    public EasyNPCEntity getEasyNPC() {
        return easyNPC;
    }

    @Override
    protected void m_7856_() {
        int panelWidth = f_96543_ - MARGIN * 2;
        int panelBottom = MARGIN + panelHeight();
        lines = f_96547_.m_92923_(dialogComponent, panelWidth - 12);
        page = Math.min(page, pageCount() - 1);

        dialogButtons.clear();
        int buttonWidth = Math.min(200, panelWidth);
        int y = panelBottom + 8;
        for (DialogButtonEntry button : dialog.getDialogButtons()) {
            dialogButtons.add(m_142416_(Button.m_253074_(Component.m_237113_(button.getName()), pressed -> press(button))
                    .m_252987_((f_96543_ - buttonWidth) / 2, y, buttonWidth, 20).m_253136_()));
            y += 22;
        }

        int right = MARGIN + panelWidth;
        closeButton = m_142416_(Button.m_253074_(Component.m_237113_("x"), pressed -> close())
                .m_252987_(right - 16, MARGIN + 2, 14, 14).m_253136_());
        dialogBackwardButton = m_142416_(Button.m_253074_(Component.m_237113_("<"), pressed -> turnPage(-1))
                .m_252987_(right - 36, panelBottom - 16, 16, 14).m_253136_());
        dialogForwardButton = m_142416_(Button.m_253074_(Component.m_237113_(">"), pressed -> turnPage(1))
                .m_252987_(right - 18, panelBottom - 16, 16, 14).m_253136_());
        updatePageButtons();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int panelWidth = f_96543_ - MARGIN * 2;
        graphics.m_280509_(MARGIN, MARGIN, MARGIN + panelWidth, MARGIN + panelHeight(), 0xC0101010);
        graphics.m_280614_(f_96547_, m_96636_(), MARGIN + 6, MARGIN + 6, 0xFFFFFF55, false);
        int first = page * LINES_PER_PAGE;
        for (int line = first; line < Math.min(lines.size(), first + LINES_PER_PAGE); line++) {
            graphics.m_280649_(f_96547_, lines.get(line), MARGIN + 6, MARGIN + 20 + (line - first) * 10, 0xFFFFFFFF, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private static int panelHeight() {
        return 20 + LINES_PER_PAGE * 10 + 20;
    }

    private int pageCount() {
        return Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
    }

    private void turnPage(int direction) {
        page = Math.max(0, Math.min(pageCount() - 1, page + direction));
        updatePageButtons();
    }

    /** The arrows show only while there is a page in their direction. */
    private void updatePageButtons() {
        dialogBackwardButton.f_93624_ = page > 0;
        dialogForwardButton.f_93624_ = page + 1 < pageCount();
    }

    /**
     * A CLOSE button, or an action list with CLOSE_DIALOG, closes the screen here. The commands go to
     * the server as the clicking player would send them (a packet in the game): queued on the server
     * of the server player this client's player mirrors.
     */
    private void press(DialogButtonEntry button) {
        boolean close = button.getType() == DialogButtonType.CLOSE;
        List<ActionDataEntry> commands = new ArrayList<>();
        for (ActionDataEntry action : button.getActionDataSet().getEntries()) {
            if (action.getType() == ActionDataType.CLOSE_DIALOG) {
                close = true;
            } else if (action.getType() == ActionDataType.COMMAND && !action.getCommand().isBlank()) {
                commands.add(action);
            }
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ServerPlayer player = minecraft.f_91074_ == null ? null : minecraft.f_91074_.serverPlayer;
        if (player != null && !commands.isEmpty()) {
            player.f_8924_.execute(() -> commands.forEach(command -> runCommand(player, command)));
        }
        if (close) {
            close();
        }
    }

    private void close() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ == this) {
            minecraft.m_91152_(null);
        }
    }

    /** Server side: as the player (or else as the server) at the action's permission level. */
    private static void runCommand(ServerPlayer player, ActionDataEntry action) {
        MinecraftServer server = player.f_8924_;
        CommandSourceStack source = action.isExecuteAsUser() ? new CommandSourceStack(player) : server.m_129893_();
        server.m_129892_().m_230957_(source.m_81325_(action.getPermissionLevel()), action.getCommand());
    }
}
