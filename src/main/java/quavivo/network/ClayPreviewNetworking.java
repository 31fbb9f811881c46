/*
 * Declares the clay preview payload, which carries a block position, a corner selector and a clear
 * flag, and registers its codec for server-to-client play traffic. ClayPreviewClient calls that
 * registration before it attaches its receiver.
 */
package quavivo.network;

import quavivo.FultonSleepExtractionSystem;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class ClayPreviewNetworking {
    private ClayPreviewNetworking() {}

    /**
     * CODEC encodes the fields in constructor order: three ints for x, y and z, then the byte
     * which, then the boolean clearOther, each paired with its own codec type.
     */
    public record ClayPreviewPayload(int x, int y, int z, byte which, boolean clearOther) implements class_8710 {
        public static final class_9154<ClayPreviewPayload> ID = new class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "clay_preview"));
        public static final class_9139<class_9129, ClayPreviewPayload> CODEC = class_9139.method_56906(class_9135.field_48550, ClayPreviewPayload::x, class_9135.field_48550, ClayPreviewPayload::y, class_9135.field_48550, ClayPreviewPayload::z, class_9135.field_48548, ClayPreviewPayload::which, class_9135.field_48547, ClayPreviewPayload::clearOther, ClayPreviewPayload::new);

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Any Throwable from the registry is caught and logged as a warning with the payload id, so a
     * failed registration is not passed on to the caller.
     */
    public static void safeRegisterS2CCodec() {
        try {
            PayloadTypeRegistry.playS2C().register(ClayPreviewPayload.ID, ClayPreviewPayload.CODEC);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (S2C): {}", ClayPreviewPayload.ID.comp_2242(), t.toString());
        }
    }
}
