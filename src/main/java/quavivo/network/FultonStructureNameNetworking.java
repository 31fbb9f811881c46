/*
 * Holds a captured structure per player while the client is asked for a name, then stores it under
 * that name. beginNaming parks the structure in PENDING and sends a prompt with a cleaned
 * suggestion. The SubmitNamePayload receiver takes the parked structure back out, cleans the
 * submitted name, adds a renamed copy to CapturedStructuresManager, then re-syncs the structure
 * list. registerServerPackets has to run before the client's reply can be handled.
 */
package quavivo.network;

import quavivo.CapturedStructuresManager;
import quavivo.FultonSleepExtractionSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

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

/** Server-only naming prompt networking. */
public final class FultonStructureNameNetworking {

    public static final int MAX_NAME_LEN = 32;

    /**
     * At most one structure waits per player UUID. A second beginNaming for the same player
     * replaces the entry, and the earlier structure is dropped without being stored.
     */
    private static final Map<UUID, CapturedStructuresManager.CapturedStructure> PENDING = new HashMap<>();

    private static boolean INITIALIZED = false;

    private FultonStructureNameNetworking() {}

    private static <T extends class_8710> void safeRegisterC2S(class_8710.class_9154<T> id, class_9139<class_9129, T> codec) {
        try {
            PayloadTypeRegistry.playC2S().register(id, codec);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (C2S): {}", id.comp_2242(), t.toString());
        }
    }

    private static <T extends class_8710> void safeRegisterS2C(class_8710.class_9154<T> id, class_9139<class_9129, T> codec) {
        try {
            PayloadTypeRegistry.playS2C().register(id, codec);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (S2C): {}", id.comp_2242(), t.toString());
        }
    }

    public static void registerServerPackets() {
        if (INITIALIZED) {
            FultonSleepExtractionSystem.LOGGER.warn("Server packet registration already performed for structure naming; skipping.");
            return;
        }
        INITIALIZED = true;

        safeRegisterS2C(OpenNamePromptPayload.ID, OpenNamePromptPayload.CODEC);
        safeRegisterC2S(SubmitNamePayload.ID, SubmitNamePayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(SubmitNamePayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                if (player == null) return;

                // Removing first means each pending entry is consumed by exactly one submission; a
                // repeated or unprompted submit gets the error reply.
                CapturedStructuresManager.CapturedStructure pending = PENDING.remove(player.method_5667());
                if (pending == null) {
                    player.method_7353(class_2561.method_43470("No pending structure to name.").method_27692(class_124.field_1061), true);
                    return;
                }

                String name = sanitize(payload.name());
                // A name that cleans to empty falls back to the structure's own name, not to the
                // suggestion that was sent in the prompt.
                if (name.isEmpty()) name = pending.name;

                // Store final
                CapturedStructuresManager.add(new CapturedStructuresManager.CapturedStructure(pending.id, name, pending.sx, pending.sy, pending.sz, pending.blocks));
                // The stored record copies the id, sizes and blocks from the pending one and swaps
                // in only the name.
                player.method_7353(class_2561.method_43470("Stored structure as: " + name).method_27692(class_124.field_1060), true);
                try {
                    // Sync failures are ignored, so the stored structure and the reply stand even
                    // if the list refresh fails.
                    FultonStructureNetworking.sync(player);
                } catch (Throwable ignored) {}
            });
        });
    }

    public static void beginNaming(class_3222 player, CapturedStructuresManager.CapturedStructure structure, String suggestedName) {
        if (player == null || structure == null) return;

        // Store the structure until the client replies
        PENDING.put(player.method_5667(), structure);

        // A null or blank suggestion becomes "Structure".
        String suggested = sanitize(suggestedName);
        if (suggested.isEmpty()) suggested = "Structure";

        try {
            // If sending throws, the structure is stored at once under the suggestion and the
            // pending entry is removed, so nothing is left waiting for a reply.
            ServerPlayNetworking.send(player, new OpenNamePromptPayload(suggested));
        } catch (Throwable t) {
            // If we couldn't open a prompt, still store with suggested name so functionality remains.
            CapturedStructuresManager.add(new CapturedStructuresManager.CapturedStructure(
                    structure.id,
                    suggested,
                    structure.sx,
                    structure.sy,
                    structure.sz,
                    structure.blocks
            ));
            PENDING.remove(player.method_5667());
        }
    }

    /**
     * Trims, cuts to MAX_NAME_LEN chars, then strips control characters, in that order. So a
     * 40-char input with one tab at index 3 is cut to 32 and ends up 31 chars long. Null gives an
     * empty string.
     */
    private static String sanitize(String in) {
        if (in == null) return "";
        String s = in.trim();
        if (s.length() > MAX_NAME_LEN) s = s.substring(0, MAX_NAME_LEN);
        s = s.replaceAll("[\\p{Cntrl}]", "");
        return s;
    }

    /* =========================
       Payloads
       ========================= */

    public record OpenNamePromptPayload(String suggested) implements class_8710 {
        /**
         * Server-to-client: carries the cleaned suggestion shown in the prompt.
         */
        public static final class_8710.class_9154<OpenNamePromptPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "open_structure_name_prompt"));

        public static final class_9139<class_9129, OpenNamePromptPayload> CODEC =
                class_9139.method_56434(class_9135.field_48554, OpenNamePromptPayload::suggested, OpenNamePromptPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    public record SubmitNamePayload(String name) implements class_8710 {
        /**
         * Client-to-server: the typed name, which sanitize cleans before use.
         */
        public static final class_8710.class_9154<SubmitNamePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "submit_structure_name"));

        public static final class_9139<class_9129, SubmitNamePayload> CODEC =
                class_9139.method_56434(class_9135.field_48554, SubmitNamePayload::name, SubmitNamePayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
