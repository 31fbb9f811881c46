/*
 * Client side of the clay preview: it registers the S2C codec once, then installs a receiver that
 * turns each payload into a position and stores it as one of the two static corners on
 * StructurePreviewRenderer.
 */
package quavivo.network;

import quavivo.FultonSleepExtractionSystem;
import quavivo.client.renderer.StructurePreviewRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;

@Environment(EnvType.CLIENT)
public final class ClayPreviewClient {
    /**
     * Set on the first call, so repeat calls return before registering the codec or the receiver
     * again.
     */
    private static boolean INITIALIZED = false;

    private ClayPreviewClient() {}

    public static void registerClientReceivers() {
        if (INITIALIZED) return;
        INITIALIZED = true;

        ClayPreviewNetworking.safeRegisterS2CCodec();

        ClientPlayNetworking.registerGlobalReceiver(
                ClayPreviewNetworking.ClayPreviewPayload.ID,
                (payload, context) -> {
                    // Corner writes are queued through client().execute, so they run on the
                    // client's own executor.
                    context.client().execute(() -> {
                        // Example: which 0 with clearOther true drops cornerB and then sets
                        // cornerA; any nonzero which does the same with the corners swapped.
                        if (payload.clearOther()) {
                            if (payload.which() == 0) StructurePreviewRenderer.cornerB = null;
                            else StructurePreviewRenderer.cornerA = null;
                        }
                        class_2338 pos = new class_2338(payload.x(), payload.y(), payload.z());
                        if (payload.which() == 0) StructurePreviewRenderer.cornerA = pos;
                        else StructurePreviewRenderer.cornerB = pos;
                    });
                }
        );

        FultonSleepExtractionSystem.LOGGER.info("Clay preview client receivers registered.");
    }
}
