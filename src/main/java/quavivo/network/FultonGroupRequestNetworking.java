/*
 * Registers one client-to-server packet whose only effect is to make the server resend the group
 * list through FultonGroupNetworking.sync. registerServerPackets follows the same steps as
 * FultonGroupNetworking: a static flag allows a single registration, a codec registration error is
 * logged and skipped, and the receiver defers its work to context.server().execute.
 */
package quavivo.network;

import quavivo.FultonSleepExtractionSystem;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Minimal channel for clients to request a group list sync. */
public final class FultonGroupRequestNetworking {
    private FultonGroupRequestNetworking() {}

    /**
     * The byte field exists only so the codec has something to encode. The receiver never reads
     * it.
     */
    public record RequestGroupsPayload(byte dummy) implements class_8710 {
        public static final class_8710.class_9154<RequestGroupsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "request_groups"));
        public static final class_9139<class_9129, RequestGroupsPayload> CODEC = class_9139.method_56434(
                class_9135.field_48548, RequestGroupsPayload::dummy, RequestGroupsPayload::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * This flag is separate from FultonGroupNetworking's, so each class's registerServerPackets
     * runs once on its own schedule.
     */
    private static boolean INITIALIZED = false;

    public static void registerServerPackets() {
        if (INITIALIZED) {
            FultonSleepExtractionSystem.LOGGER.warn("Server packet registration already performed for group request; skipping.");
            return;
        }
        INITIALIZED = true;
        try { PayloadTypeRegistry.playC2S().register(RequestGroupsPayload.ID, RequestGroupsPayload.CODEC); }
        catch (Throwable t) { FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (C2S): {}", RequestGroupsPayload.ID.comp_2242(), t.toString()); }

        ServerPlayNetworking.registerGlobalReceiver(RequestGroupsPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                // sync returns early for a null player, and anything it throws is discarded here,
                // so a failed request has no further effect.
                try { FultonGroupNetworking.sync(context.player()); } catch (Throwable ignored) {}
            });
        });
    }
}
