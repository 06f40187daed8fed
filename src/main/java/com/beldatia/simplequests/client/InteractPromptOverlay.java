/*
 * Draws a fading "[key] Interact" prompt below the screen centre while a suitable entity is looked
 * at or close by, and sends an interact packet naming that same entity. Each frame, render runs
 * findPromptTarget and passes whether it found one to updateFade, which moves the shared static
 * fadeAlpha by the real time elapsed. hasPromptTarget and sendInteract reuse the same search, so
 * the key acts on the entity the prompt refers to. A looked-at entity within LOOK_DISTANCE wins;
 * otherwise the closest entity within NEARBY_DISTANCE is used, and both paths are filtered by
 * isPromptEntity.
 */
package com.beldatia.simplequests.client;

import com.beldatia.simplequests.network.ServerInteractNpcPacket;
import com.beldatia.simplequests.network.SimpleQuestsNetwork;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.registries.ForgeRegistries;

public final class InteractPromptOverlay {

    private InteractPromptOverlay() {
    }

    /**
     * Used as both the ray length and a squared limit, so 2.75 becomes 7.5625 for the distance
     * check.
     */
    private static final double LOOK_DISTANCE = 2.75D;
    /**
     * Shorter than LOOK_DISTANCE, so looking at an entity reaches farther than just standing near
     * it; the squared limit is 4.6225.
     */
    private static final double NEARBY_DISTANCE = 2.15D;
    /**
     * Fade rates are in alpha per second: a full fade-in takes about 0.22 s and a full fade-out
     * about 0.17 s.
     */
    private static final float FADE_IN_SPEED = 4.5F;
    private static final float FADE_OUT_SPEED = 6.0F;

    private static float fadeAlpha = 0.0F;
    /**
     * Set at class load, so the first delta can be long; updateFade caps it.
     */
    private static long lastFrameNanos = System.nanoTime();

    public static final IGuiOverlay OVERLAY = InteractPromptOverlay::render;

    private static void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();

        // If these checks fail, target becomes null and the text fades out rather than vanishing
        // at once.
        boolean canRender = !mc.f_91066_.f_92062_
                && mc.f_91074_ != null
                && mc.f_91073_ != null
                && mc.f_91080_ == null;

        Entity target = canRender ? findPromptTarget(mc) : null;
        // Runs every frame, even while hidden, so lastFrameNanos stays current.
        updateFade(target != null);

        // Skips drawing text that is practically invisible.
        if (fadeAlpha <= 0.01F) {
            return;
        }

        String keyName = QuestHudKeybinds.INTERACT_NPC.m_90863_().getString();
        String text = "[" + keyName + "] Interact";

        float fontScale = 0.68F;
        // Positions are computed in scaled space so they land correctly after the 0.68 pose scale.
        // For example, width 480 gives 705.9, and the 52-unit offset is about 35 screen pixels.
        float layoutWidth = screenWidth / fontScale;
        float layoutHeight = screenHeight / fontScale;

        int textWidth = mc.f_91062_.m_92895_(text);
        int x = Math.round((layoutWidth / 2.0F) - (textWidth / 2.0F));
        int y = Math.round((layoutHeight / 2.0F) + 52.0F);

        // For example, fadeAlpha 0.5 gives 128, so color is 0x80FFFFFF: white with the alpha in
        // the top byte.
        int alpha = Math.max(0, Math.min(255, Math.round(255.0F * fadeAlpha)));
        int color = (alpha << 24) | 0xFFFFFF;

        var pose = guiGraphics.m_280168_();
        // Push and pop keep the scale from leaking into later drawing.
        pose.m_85836_();
        pose.m_85841_(fontScale, fontScale, 1.0F);
        guiGraphics.m_280056_(mc.f_91062_, text, x, y, color, false);
        pose.m_85849_();
    }

    private static void updateFade(boolean shouldShow) {
        long now = System.nanoTime();
        // Capping the delta at 0.1 s limits any single step to 0.45 in or 0.6 out after a stall.
        float deltaSeconds = Math.min(0.1F, (now - lastFrameNanos) / 1_000_000_000.0F);
        lastFrameNanos = now;

        if (shouldShow) {
            fadeAlpha = Math.min(1.0F, fadeAlpha + deltaSeconds * FADE_IN_SPEED);
        } else {
            fadeAlpha = Math.max(0.0F, fadeAlpha - deltaSeconds * FADE_OUT_SPEED);
        }
    }

    public static boolean hasPromptTarget() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91073_ != null && findPromptTarget(mc) != null;
    }

    public static void sendInteract() {
        Minecraft mc = Minecraft.m_91087_();

        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        Entity target = findPromptTarget(mc);

        if (target == null) {
            return;
        }

        // Sends both m_19879_ and m_20148_ of the entity the prompt targets.
        SimpleQuestsNetwork.CHANNEL.sendToServer(
                new ServerInteractNpcPacket(target.m_19879_(), target.m_20148_())
        );
    }

    private static Entity findPromptTarget(Minecraft mc) {
        Entity entityInView = findLookedAtEntity(mc);

        // Priority goes to the looked-at entity even when a nearby one is closer.
        if (entityInView != null && isPromptEntity(entityInView)) {
            double distanceSq = entityInView.m_20280_(mc.f_91074_);

            if (distanceSq <= (LOOK_DISTANCE * LOOK_DISTANCE)) {
                return entityInView;
            }
        }

        // The box is a coarse prefilter; the predicate then enforces the true radius, since box
        // corners reach farther.
        AABB searchBox = mc.f_91074_.m_20191_().m_82400_(NEARBY_DISTANCE);

        List<Entity> nearby = mc.f_91073_.m_6249_(
                mc.f_91074_,
                searchBox,
                entity -> entity.m_6084_()
                        && isPromptEntity(entity)
                        && entity.m_20280_(mc.f_91074_) <= (NEARBY_DISTANCE * NEARBY_DISTANCE)
        );

        // Returns null when nothing qualifies.
        return nearby.stream()
                .min(Comparator.comparingDouble(entity -> entity.m_20280_(mc.f_91074_)))
                .orElse(null);
    }

    private static Entity findLookedAtEntity(Minecraft mc) {
        Vec3 eyePos = mc.f_91074_.m_146892_();
        Vec3 lookVec = mc.f_91074_.m_20154_();
        Vec3 maxPos = eyePos.m_82549_(lookVec.m_82490_(LOOK_DISTANCE));
        // Sweeps the player's box along the look direction and pads it by 0.65, so entities near
        // the ray become candidates.
        AABB searchBox = mc.f_91074_.m_20191_()
                .m_82369_(lookVec.m_82490_(LOOK_DISTANCE))
                .m_82400_(0.65D);

        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;

        for (Entity entity : mc.f_91073_.m_6249_(mc.f_91074_, searchBox, Entity::m_6084_)) {
            // Enlarged hitbox so small or thin entities are easier to target
            AABB hitbox = entity.m_20191_().m_82400_(Math.max(0.25D, entity.m_6143_() + 0.2D));

            if (hitbox.m_82371_(eyePos, maxPos).isEmpty()) {
                continue;
            }

            // Ranks by squared distance to the entity's position, not to the hit point.
            double distance = eyePos.m_82557_(entity.m_20182_());

            if (distance < closestDistance) {
                closest = entity;
                closestDistance = distance;
            }
        }

        return closest;
    }

    private static boolean isPromptEntity(Entity entity) {
        if (entity == null) {
            return false;
        }

        // A quest icon alone qualifies; the checks run in order and stop at the first match.
        boolean hasQuestIcon = ClientNpcQuestIconState.get(entity.m_20148_()).isPresent();

        if (hasQuestIcon) {
            return true;
        }

        if (entity.m_8077_()) {
            return true;
        }

        return isLikelyEasyNpc(entity);
    }

    private static boolean isLikelyEasyNpc(Entity entity) {
        if (entity == null) {
            return false;
        }

        Class<?> type = entity.getClass();

        // Looks for a public method by name only, including inherited ones.
        if (findMethod(type, "getEasyNPCDialogData").isPresent()) {
            return true;
        }

        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());

        if (id != null) {
            // Matches either spelling anywhere in the lowercased id.
            String path = id.toString().toLowerCase();

            if (path.contains("easy_npc") || path.contains("easynpc")) {
                return true;
            }
        }

        // Falls back to the class name when the id check does not match.
        String className = type.getName().toLowerCase();

        return className.contains("easy_npc") || className.contains("easynpc");
    }

    private static Optional<Method> findMethod(Class<?> type, String name) {
        // Returns the first public method with a matching name, whatever its parameters; this runs
        // for each candidate on every frame.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name)) {
                return Optional.of(method);
            }
        }

        return Optional.empty();
    }
}
