/*
 * Client-side Forge event handlers that run per-tick updates, adjust the field of view and draw
 * the mod's HUD. At tick start, only the carry visuals advance. At tick end, every client state
 * holder is cleared when f_91073_ or f_91074_ is null; otherwise input, carry anchoring, feedback,
 * flight sound and particles are updated in that order. After the hotbar overlay it draws the
 * carry escape prompt, then the solar, suit and level bars, labels, ability selectors and
 * emergency markers, reading SupermanHudState and the other client state classes. The vanilla
 * potion icons are hidden whenever that HUD is shown.
 */
package com.welneren.superman.client;

import com.welneren.superman.HearingMarkerType;
import com.welneren.superman.HeatVisionManager;
import com.welneren.superman.SupermanAnimationManager;
import com.welneren.superman.SupermanBreathManager;
import com.welneren.superman.SupermanEmergencyMarker;
import com.welneren.superman.SupermanSuitManager;
import com.welneren.superman.SupermanVisualStateManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "superman", value = Dist.CLIENT)
public final class SupermanClientRuntime {
    /**
     * Private constructor; every member is static and is reached through Forge's event bus.
     */
    private SupermanClientRuntime() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Start phase only advances the carry visuals and returns, so none of the end-phase work
        // below runs in the same call.
        if (event.phase == TickEvent.Phase.START) {
            SupermanCarryVisualManager.tick();
            return;
        }

        // Any phase other than START or END is ignored.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With f_91073_ or f_91074_ missing, each client state holder this class uses is reset, so
        // values from a previous world do not carry into the next one.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            HeatVisionManager.clearClientStates();
            SupermanBreathManager.clearClientStates();
            SupermanAnimationManager.clearClientStates();
            SupermanVisualStateManager.clearClientStates();
            SupermanSuitManager.clearClientStates();
            SupermanHudState.reset();
            SupermanFeedbackState.reset();
            SupermanEmergencyClientState.clear();
            SupermanClient.resetTransientState();
            SupermanLiftVisualManager.clear();
            return;
        }

        SupermanClient.updateInputState(minecraft.f_91074_);
        SupermanCarryVisualManager.anchorLocalCarriedPlayer();
        SupermanFeedbackState.tick(minecraft);
        SupermanClient.updateFlightSound(minecraft);
        SupermanClient.spawnPowerParticles(minecraft);
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // The bonus is added only while powers are active; otherwise the event keeps its computed
        // FOV. For example, momentum 1.0 with no hit stop adds 9.5 degrees.
        if (!SupermanHudState.hasActivePowers()) {
            return;
        }
        event.setFOV(event.getFOV() + SupermanFeedbackState.getFovBonusDegrees());
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // The scroll is cancelled only when handleAbilityScroll reports that it used the delta;
        // otherwise it passes through untouched.
        if (SupermanClient.handleAbilityScroll(event.getScrollDelta())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // Post fires for every overlay, so this filter makes the whole HUD draw once per frame,
        // right after the hotbar.
        if (!VanillaGuiOverlay.HOTBAR.id().equals(event.getOverlay().id())) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn when f_91074_ is null or the f_92062_ option flag is set.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();
        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();
        int barWidth = 88;
        int barHeight = 10;
        // The solar bar is anchored 12 px from the right edge and 42 px above the bottom; on a
        // 480-wide screen, left = 480 - 88 - 12 = 380.
        int left = screenWidth - barWidth - 12;
        int top = screenHeight - 42;
        // The fill is clamped to 0..88 px, so a ratio of 0.5 gives 44 px, and ratios outside 0..1
        // never draw past the bar.
        int fillWidth = Math.max(0, Math.min(barWidth, Math.round(SupermanHudState.solarRatio() * barWidth)));
        // Suppression takes precedence over active powers when the fill colour is chosen; the
        // third colour is used when neither flag is set.
        int fillColor = SupermanHudState.isSuppressed()
                ? 0xCCB03030
                : SupermanHudState.hasActivePowers() ? 0xCCE9D45A : 0xCC8A8A8A;

        // The escape prompt is drawn before the shouldRender check, so a carried player sees it
        // even when the rest of the HUD is hidden.
        if (SupermanCarryVisualManager.isLocalPlayerCarried()) {
            Component escapePrompt = Component.m_237113_("Spam SPACE to break free");
            int promptWidth = minecraft.f_91062_.m_92852_(escapePrompt);
            int textX = screenWidth / 2 - promptWidth / 2;
            int textY = screenHeight - 82;
            int meterWidth = 120;
            int meterLeft = screenWidth / 2 - meterWidth / 2;
            int meterTop = textY + minecraft.f_91062_.f_92710_ + 5;
            // The backdrop spans whichever is wider, the text or the 120 px meter, with padding on
            // both sides.
            guiGraphics.m_280509_(Math.min(textX - 5, meterLeft - 2), textY - 3,
                    Math.max(textX + promptWidth + 5, meterLeft + meterWidth + 2), meterTop + 7, 0xAA000000);
            guiGraphics.m_280614_(minecraft.f_91062_, escapePrompt, textX, textY, 0xFFFFD75A, true);
            guiGraphics.m_280509_(meterLeft - 1, meterTop - 1, meterLeft + meterWidth + 1, meterTop + 6, 0xFF151515);
            guiGraphics.m_280509_(meterLeft, meterTop, meterLeft + meterWidth, meterTop + 5, 0xFF4A4A4A);
            // Progress is scaled without clamping; 0.25 gives a 30 px fill out of 120.
            int escapeFill = Math.round(meterWidth * SupermanCarryVisualManager.localEscapeProgress());
            guiGraphics.m_280509_(meterLeft, meterTop, meterLeft + escapeFill, meterTop + 5, 0xFFFFD75A);
        }

        // All remaining HUD parts require shouldRender.
        if (!SupermanHudState.shouldRender()) {
            return;
        }

        // The fills are layered: a frame 1 px larger on each side, then the empty bar, then the
        // solar fill on top.
        guiGraphics.m_280509_(left - 1, top - 1, left + barWidth + 1, top + barHeight + 1, 0xAA000000);
        guiGraphics.m_280509_(left, top, left + barWidth, top + barHeight, 0x55000000);
        guiGraphics.m_280509_(left, top, left + fillWidth, top + barHeight, fillColor);

        float suitCapacity = SupermanHudState.suitCapacity();
        // The suit bar appears only for a positive capacity and sits directly under the solar bar.
        if (suitCapacity > 0.0F) {
            int suitTop = top + barHeight;
            // The bar is round(88 * 0.30) = 26 px at most, with both values scaled against 40 and
            // capped at full. Capacity 20 gives 13 px, and reserve 10 gives round(6.5) = 7 px. The
            // reserve fill never extends beyond the capacity width.
            int suitBarWidth = Math.round(barWidth * 0.30F);
            int suitCapacityWidth = Math.round(suitBarWidth * Math.min(1.0F, suitCapacity / 40.0F));
            int suitValueWidth = Math.round(suitBarWidth * Math.min(1.0F, SupermanHudState.suitReserve() / 40.0F));
            guiGraphics.m_280509_(left - 1, suitTop - 1, left + suitCapacityWidth + 1, suitTop + 7, 0xAA000000);
            guiGraphics.m_280509_(left, suitTop, left + suitCapacityWidth, suitTop + 6, 0x55000000);
            guiGraphics.m_280509_(left, suitTop, left + Math.min(suitCapacityWidth, suitValueWidth), suitTop + 6, 0xCCD62F3D);
        }

        // The 9 px gap leaves room for the suit bar frame, which ends at top + barHeight + 7,
        // while this frame starts 1 px lower.
        int levelTop = top + barHeight + 9;
        int levelHeight = 4;
        // Progress is clamped to 0..1 before scaling, so 0.5 fills 44 of 88 px.
        int levelWidth = Math.round(barWidth * Mth.m_14036_(SupermanHudState.levelProgress(), 0.0F, 1.0F));
        guiGraphics.m_280509_(left - 1, levelTop - 1, left + barWidth + 1, levelTop + levelHeight + 1, 0xAA000000);
        guiGraphics.m_280509_(left, levelTop, left + barWidth, levelTop + levelHeight, 0x55000000);
        guiGraphics.m_280509_(left, levelTop, left + levelWidth, levelTop + levelHeight, 0xCC3B8FE8);
        // The power level number is printed just below the level bar.
        guiGraphics.m_280614_(minecraft.f_91062_, Component.m_237113_(Integer.toString(SupermanHudState.powerLevel())), left, levelTop + levelHeight + 2, 0xFF8FC8FF, false);

        // The "Solar" label sits 10 px above the bar, and "Hearing" goes 10 px higher while super
        // hearing is enabled.
        guiGraphics.m_280614_(minecraft.f_91062_, Component.m_237113_("Solar"), left, top - 10, 0xF7F1B7, false);
        if (SupermanClient.isSuperHearingEnabled()) {
            guiGraphics.m_280614_(minecraft.f_91062_, Component.m_237113_("Hearing"), left, top - 20, 0xFFE7F1FF, false);
        }
        // Selectors and markers are drawn last, on top of the bars.
        renderAbilitySelectors(guiGraphics, minecraft, screenWidth, screenHeight);
        renderEmergencyMarkers(guiGraphics, minecraft, screenWidth, screenHeight);
    }

    @SubscribeEvent
    public static void onRenderPotionIcons(RenderGuiOverlayEvent.Pre event) {
        // This runs on Pre, so cancelling skips the vanilla potion icon overlay for as long as the
        // HUD renders.
        if (!VanillaGuiOverlay.POTION_ICONS.id().equals(event.getOverlay().id())) {
            return;
        }

        if (SupermanHudState.shouldRender()) {
            event.setCanceled(true);
        }
    }

    private static void renderAbilitySelectors(GuiGraphics guiGraphics, Minecraft minecraft, int screenWidth, int screenHeight) {
        // Nothing is drawn unless SupermanClient reports the selector as visible.
        if (!SupermanClient.isAbilitySelectorVisible()) {
            return;
        }

        String beamLabel = "Beam: " + SupermanClient.selectedBeamAbilityName();
        String visionLabel = "Vision: " + SupermanClient.selectedVisionAbilityName();
        int beamWidth = minecraft.f_91062_.m_92895_(beamLabel);
        int visionWidth = minecraft.f_91062_.m_92895_(visionLabel);
        // The backdrop fits the wider of the two labels plus 4 px on each side, and each label is
        // centred on the screen on its own.
        int width = Math.max(beamWidth, visionWidth);
        int left = screenWidth / 2 - width / 2 - 4;
        int top = screenHeight - 67;
        guiGraphics.m_280509_(left, top, left + width + 8, top + 20, 0x88000000);
        guiGraphics.m_280056_(minecraft.f_91062_, beamLabel, screenWidth / 2 - minecraft.f_91062_.m_92895_(beamLabel) / 2, top + 2, 0xFFFF8A72, false);
        guiGraphics.m_280056_(minecraft.f_91062_, visionLabel, screenWidth / 2 - minecraft.f_91062_.m_92895_(visionLabel) / 2, top + 11, 0xFF8EDCFF, false);
    }

    private static void renderEmergencyMarkers(GuiGraphics guiGraphics, Minecraft minecraft, int screenWidth, int screenHeight) {
        if (SupermanEmergencyClientState.markers().isEmpty()) {
            return;
        }

        // Screen axes come from the normalised look vector and the normalised m_20289_ vector, and
        // right is their cross product.
        Vec3 look = minecraft.f_91074_.m_20154_().m_82541_();
        Vec3 up = minecraft.f_91074_.m_20289_(1.0F).m_82541_();
        Vec3 right = look.m_82537_(up).m_82541_();
        int center = screenWidth / 2;
        int top = screenHeight / 2 - 12;
        int row = 0;
        // Each drawn marker is shifted 12 px lower than the one before it.
        for (SupermanEmergencyMarker marker : SupermanEmergencyClientState.markers()) {
            Vec3 delta = new Vec3(
                    marker.x() - minecraft.f_91074_.m_20185_(),
                    marker.y() - minecraft.f_91074_.m_20188_(),
                    marker.z() - minecraft.f_91074_.m_20189_());
            double distance = delta.m_82553_();
            // A marker at the player's own position has no usable direction, so it is skipped
            // without taking a row.
            if (distance < 0.001D) {
                continue;
            }
            Vec3 direction = delta.m_82490_(1.0D / distance);
            // The dot products are clamped to -1..1 and mapped to at most ±168 px horizontally and
            // ±78 px vertically. A marker straight to the right (rightDot 1, upDot 0) lands at
            // center + 168, top.
            double rightDot = Mth.m_14008_(direction.m_82526_(right), -1.0D, 1.0D);
            double upDot = Mth.m_14008_(direction.m_82526_(up), -1.0D, 1.0D);
            double forwardDot = direction.m_82526_(look);
            int x = center + (int) Math.round(rightDot * 168.0D);
            int y = top - (int) Math.round(upDot * 78.0D);
            // Markers behind the player are pinned to the upper left or right side of the screen
            if (forwardDot < -0.15D) {
                y = top - 92;
                // A marker directly behind, with rightDot 0, goes to the right side, 92 px above
                // top.
                x = center + (rightDot >= 0.0D ? 132 : -132);
            }
            // The row offset is applied after pinning, so pinned markers also stack instead of
            // overlapping.
            y += row * 12;

            String prefix = markerPrefix(marker.type());
            int color = markerColor(marker.type());
            // Distance is rounded to whole metres, so 12.6 is shown as "13m".
            String distanceText = (int) Math.round(distance) + "m";
            int prefixWidth = minecraft.f_91062_.m_92895_(prefix);
            int distanceWidth = minecraft.f_91062_.m_92895_(distanceText);
            int labelWidth = Math.max(prefixWidth, distanceWidth);
            guiGraphics.m_280509_(x - labelWidth / 2 - 4, y - 4, x + labelWidth / 2 + 4, y + 14, 0x88000000);
            guiGraphics.m_280056_(minecraft.f_91062_, prefix, x - prefixWidth / 2, y - 2, color, false);
            guiGraphics.m_280056_(minecraft.f_91062_, distanceText, x - distanceWidth / 2, y + 6, 0xFFEFEFEF, false);
            row++;
            // At most 10 markers are drawn; skipped ones do not count toward the limit.
            if (row >= 10) {
                return;
            }
        }
    }

    private static String markerPrefix(HearingMarkerType type) {
        // The switch has no default and lists all ten constants, so a new HearingMarkerType
        // constant stops this from compiling until it gets a label. CIVILIAN is the only constant
        // shown under a different word.
        return switch (type) {
            case CIVILIAN -> "HELP";
            case TRAPPED -> "TRAPPED";
            case FIRE -> "FIRE";
            case RAID -> "RAID";
            case HOSTILES -> "HOSTILES";
            case MINING -> "MINING";
            case FALLING -> "FALLING";
            case SLEEPING -> "SLEEPING";
            case DESTRUCTION -> "DESTRUCTION";
            case SPRINTING -> "SPRINTING";
        };
    }

    private static int markerColor(HearingMarkerType type) {
        // The colours pair one-to-one with markerPrefix. CIVILIAN uses the same colour as the
        // carry escape prompt.
        return switch (type) {
            case CIVILIAN -> 0xFFFFD75A;
            case TRAPPED -> 0xFFE7F1FF;
            case FIRE -> 0xFFFF7D3C;
            case RAID -> 0xFFFF4C4C;
            case HOSTILES -> 0xFFC44CFF;
            case MINING -> 0xFFD5B078;
            case FALLING -> 0xFFFFA63D;
            case SLEEPING -> 0xFF9FAFFF;
            case DESTRUCTION -> 0xFFFF6655;
            case SPRINTING -> 0xFF7EE6D2;
        };
    }
}
