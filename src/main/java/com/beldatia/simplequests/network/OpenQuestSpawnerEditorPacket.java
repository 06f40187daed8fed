/*
 * Sends a quest spawner's settings, together with the id of each loaded quest, from server to
 * client so an editor screen can open prefilled for the block at pos. from() reads the spawner
 * block entity and gathers the quest ids from QuestManager. encode writes the fixed fields and
 * then a counted list of ids, decode reads them back in the same order, and handle passes the
 * result to the client handler on the main thread.
 */
package com.beldatia.simplequests.network;

import com.beldatia.simplequests.client.ClientPacketHandlers;
import com.beldatia.simplequests.quest.QuestDefinition;
import com.beldatia.simplequests.quest.QuestManager;
import com.beldatia.simplequests.spawner.QuestSpawnerBlockEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenQuestSpawnerEditorPacket {
    public final BlockPos pos;
    public final String questId;
    public final String mobId;
    public final String appearanceBlockId;
    public final int mobCount;
    public final String activationMode;
    public final int activationRadius;
    public final int spawnRadius;
    public final int despawnDistance;
    public final boolean allowHelp;
    /**
     * An unmodifiable copy made in the constructor; when built by from(), it holds the id of each
     * loaded quest in sorted order.
     */
    public final List<String> questIds;

    public OpenQuestSpawnerEditorPacket(BlockPos pos,
                                        String questId,
                                        String mobId,
                                        String appearanceBlockId,
                                        int mobCount,
                                        String activationMode,
                                        int activationRadius,
                                        int spawnRadius,
                                        int despawnDistance,
                                        boolean allowHelp,
                                        List<String> questIds) {
        this.pos = pos;
        this.questId = questId;
        this.mobId = mobId;
        this.appearanceBlockId = appearanceBlockId;
        this.mobCount = mobCount;
        this.activationMode = activationMode;
        this.activationRadius = activationRadius;
        this.spawnRadius = spawnRadius;
        this.despawnDistance = despawnDistance;
        this.allowHelp = allowHelp;
        this.questIds = List.copyOf(questIds);
    }

    public static OpenQuestSpawnerEditorPacket from(QuestSpawnerBlockEntity spawner) {
        // Sorting by natural string order, for example a:x before b:a, gives the editor the same
        // order each time regardless of how QuestManager stores them.
        List<String> questIds = QuestManager.all().stream()
                .map(QuestDefinition::id)
                .sorted(Comparator.naturalOrder())
                .toList();

        // The activation mode travels as its serialized name string and is read back as a plain
        // String, not as the enum.
        return new OpenQuestSpawnerEditorPacket(
                spawner.m_58899_(),
                spawner.questId(),
                spawner.mobId(),
                spawner.appearanceBlockId(),
                spawner.mobCount(),
                spawner.activationMode().serializedName(),
                spawner.activationRadius(),
                spawner.spawnRadius(),
                spawner.despawnDistance(),
                spawner.allowHelp(),
                questIds
        );
    }

    public static void encode(OpenQuestSpawnerEditorPacket msg, FriendlyByteBuf buf) {
        // The write order must match decode field for field; the quest id list goes last, preceded
        // by its size.
        buf.m_130064_(msg.pos);
        buf.m_130070_(msg.questId);
        buf.m_130070_(msg.mobId);
        buf.m_130070_(msg.appearanceBlockId);
        buf.m_130130_(msg.mobCount);
        buf.m_130070_(msg.activationMode);
        buf.m_130130_(msg.activationRadius);
        buf.m_130130_(msg.spawnRadius);
        buf.m_130130_(msg.despawnDistance);
        buf.writeBoolean(msg.allowHelp);
        buf.m_130130_(msg.questIds.size());
        for (String questId : msg.questIds) {
            buf.m_130070_(questId);
        }
    }

    public static OpenQuestSpawnerEditorPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        String questId = buf.m_130277_();
        String mobId = buf.m_130277_();
        String appearanceBlockId = buf.m_130277_();
        int mobCount = buf.m_130242_();
        String activationMode = buf.m_130277_();
        int activationRadius = buf.m_130242_();
        int spawnRadius = buf.m_130242_();
        int despawnDistance = buf.m_130242_();
        boolean allowHelp = buf.readBoolean();

        int size = buf.m_130242_();
        // Clamps the stated count to the range 0 to 10000, so -5 becomes 0 and 15000 becomes
        // 10000, and a bad count cannot make the list allocate or loop without bound.
        size = Math.max(0, Math.min(size, 10000));

        List<String> questIds = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            questIds.add(buf.m_130277_());
        }

        return new OpenQuestSpawnerEditorPacket(
                pos,
                questId,
                mobId,
                appearanceBlockId,
                mobCount,
                activationMode,
                activationRadius,
                spawnRadius,
                despawnDistance,
                allowHelp,
                questIds
        );
    }

    /**
     * The client-only handler is reached through DistExecutor on the main thread, and the packet
     * is marked handled whether or not a client is present.
     */
    public static void handle(OpenQuestSpawnerEditorPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.openQuestSpawnerEditor(msg)));
        context.setPacketHandled(true);
    }
}
