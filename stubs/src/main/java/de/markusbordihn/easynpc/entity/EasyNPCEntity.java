// Stand-in for the EasyNPC mod's NPC entity: not the real thing; a plain Mob that carries dialogs and
// an owner, saved with the entity, and opens its default dialog when right-clicked (its editor with
// the wand).
package de.markusbordihn.easynpc.entity;

import de.markusbordihn.easynpc.data.dialog.DialogDataEntry;
import de.markusbordihn.easynpc.data.dialog.DialogDataSet;
import de.markusbordihn.easynpc.item.EasyNpcItems;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import standin.Messages;

public class EasyNPCEntity extends Mob {
    private final DialogDataSet dialogData = new DialogDataSet(this);
    private UUID ownerUUID;

    public EasyNPCEntity(EntityType<? extends EasyNPCEntity> type, Level level) {
        super(type, level);
    }

    public DialogDataSet getEasyNPCDialogData() {
        return dialogData;
    }

    public void setDialog(UUID id, DialogDataEntry dialog) {
        dialogData.setDialog(id, dialog);
    }

    public void setNPCOwnerUUID(UUID uuid) {
        ownerUUID = uuid;
    }

    public void setNPCOwner(LivingEntity owner) {
        ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /**
     * Reached only when no event handler took the click: the wand in the main hand opens the NPC's
     * editor (here only a "[easynpc]" line), else the main hand opens the default dialog.
     */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (hand == InteractionHand.MAIN_HAND && player.m_21205_().m_41720_() == EasyNpcItems.EASY_NPC_WAND) {
            Messages.add("easynpc", null, "editor of " + m_7755_().getString() + " opened with the wand");
            return InteractionResult.SUCCESS;
        }
        UUID dialogId = dialogData.getDefaultDialogId();
        if (player instanceof ServerPlayer serverPlayer && hand == InteractionHand.MAIN_HAND && dialogId != null) {
            dialogData.openDialog(serverPlayer, dialogId);
            return InteractionResult.SUCCESS;
        }
        return super.m_6096_(player, hand);
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        super.saveExtra(tag);
        tag.m_128365_("EasyNPCDialogs", dialogData.toTag());
        if (ownerUUID != null) {
            tag.m_128362_("EasyNPCOwner", ownerUUID);
        }
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        super.loadExtra(tag);
        dialogData.load(tag.m_128437_("EasyNPCDialogs", 10));
        ownerUUID = tag.m_128403_("EasyNPCOwner") ? tag.m_128342_("EasyNPCOwner") : null;
    }
}
