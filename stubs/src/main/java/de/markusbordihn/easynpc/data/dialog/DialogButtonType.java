// Stand-in for the EasyNPC mod's DialogButtonType: not the real thing; an action button or a plain close button.
package de.markusbordihn.easynpc.data.dialog;

public enum DialogButtonType {
    ACTION,
    CLOSE
}
