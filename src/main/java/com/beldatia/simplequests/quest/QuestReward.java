/*
 * Holds one quest reward, of kind item, XP or command, built only through the static factories.
 * Fields that do not apply to the kind are left as "" or 0.
 */
package com.beldatia.simplequests.quest;

public class QuestReward {
    private final RewardType type;
    private final String item;
    private final int count;
    private final int xp;
    private final String command;

    private QuestReward(RewardType type, String item, int count, int xp, String command) {
        this.type = type;
        this.item = item;
        this.count = count;
        this.xp = xp;
        this.command = command;
    }

    public static QuestReward item(String item, int count) {
        // Counts below 1 become 1, so a reward of -2 items gives 1.
        return new QuestReward(RewardType.ITEM, item, Math.max(1, count), 0, "");
    }

    public static QuestReward xp(int xp) {
        // Negative XP becomes 0.
        return new QuestReward(RewardType.XP, "", 0, Math.max(0, xp), "");
    }

    public static QuestReward command(String command) {
        // A null command becomes an empty string.
        return new QuestReward(RewardType.COMMAND, "", 0, 0, command == null ? "" : command);
    }

    public RewardType type() {
        return type;
    }

    public String item() {
        return item;
    }

    public int count() {
        return count;
    }

    public int xp() {
        return xp;
    }

    public String command() {
        return command;
    }
}
