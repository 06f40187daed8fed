// Stand-in for Minecraft's InteractionResult: not the real thing; the outcome of a click.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** Host helper: SUCCESS and CONSUME use up the click (no second hand, no further handling). */
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
