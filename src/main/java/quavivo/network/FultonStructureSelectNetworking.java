/*
 * Server side of structure-corner selection. It registers the SetCornerPayload codec and the
 * ClayPreviewPayload send codec once, then handles each corner packet on the server thread. The
 * handler stores the position as corner A or B in StructureSelectionManager, tells the player
 * which corner was set, and sends the same coordinates back as a clay preview.
 */
package quavivo.network;

import quavivo.FultonSleepExtractionSystem;
import quavivo.StructureSelectionManager;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class FultonStructureSelectNetworking {
    private FultonStructureSelectNetworking() {}

    private static <T extends class_8710> void safeRegisterC2S(
            class_8710.class_9154<T> id,
            class_9139<class_9129, T> codec) {
        try {
            PayloadTypeRegistry.playC2S().register(id, codec);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (C2S): {}", id.comp_2242(), t.toString());
        }
    }

    // Selection payloads
    public record SetCornerPayload(int x, int y, int z, byte which) implements class_8710 {
        // which: 0=A, otherwise B
        public static final class_8710.class_9154<SetCornerPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "set_structure_corner"));
        /**
         * Wire order is x, y, z, then which; the client registers this same CODEC, so both ends
         * stay in step only as long as they share it.
         */
        public static final class_9139<class_9129, SetCornerPayload> CODEC = class_9139.method_56905(class_9135.field_48550, SetCornerPayload::x, class_9135.field_48550, SetCornerPayload::y, class_9135.field_48550, SetCornerPayload::z, class_9135.field_48548, SetCornerPayload::which, SetCornerPayload::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
    
    /**
     * This flag is separate from the one in FultonStructureNetworking, so each class guards only
     * its own registrations.
     */
    private static boolean INITIALIZED = false;

    public static void registerServerPackets() {
        if (INITIALIZED) {
            FultonSleepExtractionSystem.LOGGER.warn("Server packet registration already performed for structure selection; skipping.");
            return;
        }
        INITIALIZED = true;
        
        // Register packet codec
        safeRegisterC2S(SetCornerPayload.ID, SetCornerPayload.CODEC);
        
        // S2C clay preview packet codec (safe)
        try {
            // The preview codec is registered inside the once-only guard so the preview send below
            // can be encoded; a failure is logged the same way as the other duplicate
            // registrations.
            PayloadTypeRegistry.playS2C().register(ClayPreviewNetworking.ClayPreviewPayload.ID, ClayPreviewNetworking.ClayPreviewPayload.CODEC);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (S2C): {}", ClayPreviewNetworking.ClayPreviewPayload.ID.comp_2242(), t.toString());
        }

        // Handle corner selection packets
        ServerPlayNetworking.registerGlobalReceiver(SetCornerPayload.ID, (payload, context) -> {
            // The work runs on the server thread before touching StructureSelectionManager.
            context.server().execute(() -> {
                class_3222 player = context.player();
                // A null player drops the packet with no message or log.
                if (player == null) return;
                class_2338 pos = new class_2338(payload.x(), payload.y(), payload.z());
                
                // Only 0 selects corner A; any other byte, such as 1 or 5, sets corner B.
                if (payload.which() == 0) {
                    StructureSelectionManager.setCornerA(player, pos);
                    player.method_7353(class_2561.method_43470("Structure Corner A set.").method_27692(class_124.field_1054), true);
                } else {
                    StructureSelectionManager.setCornerB(player, pos);
                    player.method_7353(class_2561.method_43470("Structure Corner B set.").method_27692(class_124.field_1054), true);
                }

                // Send the corner preview to the client
                try {
                    // The preview echoes which along with the coordinates; a send failure is
                    // ignored, and the corner stays stored either way.
                    ServerPlayNetworking.send(player, new ClayPreviewNetworking.ClayPreviewPayload(pos.method_10263(), pos.method_10264(), pos.method_10260(), payload.which(), false));
                } catch (Throwable ignored) {}
            });
        });
    }
}
