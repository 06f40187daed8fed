// Stand-in for the EasyNPC mod's ActionDataType: not the real thing; the kinds of action a dialog button can run.
package de.markusbordihn.easynpc.data.action;

public enum ActionDataType {
    COMMAND,
    CLOSE_DIALOG
}
