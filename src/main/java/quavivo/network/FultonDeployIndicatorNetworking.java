/*
 * Lets a client switch the deployment indicator on or off for itself. One client-to-server payload
 * carries a boolean, and its server handler stores the choice through FultonDeploymentSettings for
 * the sending player, then confirms with a message. Registration runs once, with the codec
 * registered before the receiver.
 */
package quavivo.network;

import quavivo.FultonDeploymentSettings;
import quavivo.FultonSleepExtractionSystem;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class FultonDeployIndicatorNetworking {
    private FultonDeployIndicatorNetworking() {}

    /**
     * Once set, later registerServerPackets calls only log a warning and return.
     */
    private static boolean INITIALIZED = false;

    /**
     * Registry failures are caught and logged with the payload id instead of being thrown to the
     * caller.
     */
    private static <T extends class_8710> void safeRegisterC2S(class_8710.class_9154<T> id,
                                                               class_9139<class_9129, T> codec) {
        try {
            PayloadTypeRegistry.playC2S().register(id, codec);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (C2S): {}", id.comp_2242(), t.toString());
        }
    }

    /** Client → Server payload: enable/disable deployment indicator wool for this player (server-side setting). */
    public record SetDeployIndicatorPayload(boolean enabled) implements class_8710 {
        public static final class_8710.class_9154<SetDeployIndicatorPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "set_deploy_indicator"));
        public static final class_9139<class_9129, SetDeployIndicatorPayload> CODEC =
                class_9139.method_56434(class_9135.field_48547, SetDeployIndicatorPayload::enabled, SetDeployIndicatorPayload::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public static void registerServerPackets() {
        if (INITIALIZED) { FultonSleepExtractionSystem.LOGGER.warn("Server packet registration already performed for deploy-indicator toggle; skipping."); return; }
        INITIALIZED = true;

        safeRegisterC2S(SetDeployIndicatorPayload.ID, SetDeployIndicatorPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(SetDeployIndicatorPayload.ID, (payload, context) -> {
            // Work runs on the server; a missing player stops it before the setting changes.
            context.server().execute(() -> {
                class_3222 player = context.player(); if (player == null) return;
                boolean enabled = payload.enabled();
                FultonDeploymentSettings.setWoolEnabled(player, enabled);
                // The confirmation reads ON or OFF, with one colour for enabled and another for
                // disabled. No packet is sent back, so the client learns the new state only from
                // this message.
                player.method_7353(class_2561.method_43470("Deploy indicator: " + (enabled ? "ON" : "OFF"))
                        .method_27692(enabled ? class_124.field_1054 : class_124.field_1080), true);
            });
        });
    }
}
