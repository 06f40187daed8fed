// Stand-in for the EasyNPC mod's ActionDataEntry: not the real thing; one action (a command with its
// permission level and who runs it, or close-dialog), saved as a tag.
package de.markusbordihn.easynpc.data.action;

import net.minecraft.nbt.CompoundTag;

public class ActionDataEntry {
    private final ActionDataType type;
    private final String command;
    private final int permissionLevel;
    private final boolean executeAsUser;

    public ActionDataEntry(ActionDataType type, String command, int permissionLevel, boolean executeAsUser) {
        this.type = type;
        this.command = command == null ? "" : command;
        this.permissionLevel = permissionLevel;
        this.executeAsUser = executeAsUser;
    }

    public ActionDataEntry(ActionDataType type) {
        this(type, "", 0, false);
    }

    public ActionDataType getType() { return type; }

    public String getCommand() { return command; }

    public int getPermissionLevel() { return permissionLevel; }

    public boolean isExecuteAsUser() { return executeAsUser; }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", type.name());
        tag.m_128359_("Command", command);
        tag.m_128405_("PermissionLevel", permissionLevel);
        tag.m_128379_("ExecuteAsUser", executeAsUser);
        return tag;
    }

    /** An unknown type name (an older or damaged save) reads as CLOSE_DIALOG. */
    public static ActionDataEntry fromTag(CompoundTag tag) {
        ActionDataType type;
        try {
            type = ActionDataType.valueOf(tag.m_128461_("Type"));
        } catch (IllegalArgumentException unknown) {
            type = ActionDataType.CLOSE_DIALOG;
        }
        return new ActionDataEntry(type, tag.m_128461_("Command"), tag.m_128451_("PermissionLevel"), tag.m_128471_("ExecuteAsUser"));
    }

    @Override
    public String toString() {
        return type == ActionDataType.COMMAND ? type + "(/" + command + ", level " + permissionLevel + (executeAsUser ? ", as user)" : ")") : type.toString();
    }
}
