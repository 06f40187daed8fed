/*
 * Describes which NPC a dialogue setup applies to, by UUID, name or entity type, along with a
 * fallback dialog and a list of quest-state rules. The constructor turns null fields into empty
 * strings and a null rule list into an empty one, so the getters never return null.
 */
package com.beldatia.simplequests.easynpc;

import java.util.List;

public class EasyNpcDialogConfig {
    private final String id;
    private final String npcUuid;
    private final String npcName;
    private final String entityType;
    private final String fallbackDialog;
    private final List<DialogRule> rules;

    public EasyNpcDialogConfig(
            String id,
            String npcUuid,
            String npcName,
            String entityType,
            String fallbackDialog,
            List<DialogRule> rules) {
        this.id = id == null ? "" : id;
        this.npcUuid = npcUuid == null ? "" : npcUuid;
        this.npcName = npcName == null ? "" : npcName;
        this.entityType = entityType == null ? "" : entityType;
        this.fallbackDialog = fallbackDialog == null ? "" : fallbackDialog;
        // List.copyOf gives an unmodifiable copy, so later changes to the caller's list do not
        // leak in; a null element throws NullPointerException.
        this.rules = List.copyOf(rules == null ? List.of() : rules);
    }

    public String id() {
        return id;
    }

    public String npcUuid() {
        return npcUuid;
    }

    public String npcName() {
        return npcName;
    }

    public String entityType() {
        return entityType;
    }

    public String fallbackDialog() {
        return fallbackDialog;
    }

    public List<DialogRule> rules() {
        return rules;
    }

    public boolean hasSelector() {
        // True when at least one selector is non-blank; e.g. only an entity type set gives true,
        // all three blank gives false.
        return !npcUuid.isBlank() || !npcName.isBlank() || !entityType.isBlank();
    }

    public record DialogRule(
            String quest,
            String state,
            String dialog,
            int priority) {
    }
}
