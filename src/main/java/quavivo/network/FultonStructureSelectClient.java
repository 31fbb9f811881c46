/*
 * Registers the client's outgoing codec for corner-selection packets, so the client can encode
 * SetCornerPayload. A once-only flag and a catch-all around the registry call make repeated calls
 * harmless.
 */
package quavivo.network;

import quavivo.FultonSleepExtractionSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public final class FultonStructureSelectClient {
    private FultonStructureSelectClient() {}

    private static boolean INITIALIZED = false;

    public static void register() {
        if (INITIALIZED) {
            FultonSleepExtractionSystem.LOGGER.warn("Client packet codecs already registered; skipping duplicate initialization.");
            return;
        }
        INITIALIZED = true;
        // Register C2S payload type so the client can send selection packets
        safeRegisterC2S(FultonStructureSelectNetworking.SetCornerPayload.ID, FultonStructureSelectNetworking.SetCornerPayload.CODEC);
    }

    /**
     * FultonStructureSelectNetworking.registerServerPackets registers the same SetCornerPayload
     * id; if both run in one process and the second register call throws, it only lands here as a
     * warning.
     */
    private static <T extends class_8710> void safeRegisterC2S(
            class_8710.class_9154<T> id,
            class_9139<class_9129, T> codec) {
        try {
            PayloadTypeRegistry.playC2S().register(id, codec);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (C2S): {}", id.comp_2242(), t.toString());
        }
    }
}
