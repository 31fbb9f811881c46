/*
 * Server side of bulk extraction for deployed Fulton blocks and structures. Two client-to-server
 * trigger payloads start an extraction through FultonMassDeployedExtraction, and a
 * server-to-client payload reports how many deployed blocks and structures the player has. Each
 * handler extracts and reports the count. It then resyncs the captured block list, the structure
 * list through FultonStructureNetworking.sync, and the counts, so all three client views refresh
 * together. FultonBlockNetworking also calls sendCounts after a panel open and after a successful
 * deploy.
 */
package quavivo.network;

import quavivo.FultonMassDeployedExtraction;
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

public final class FultonDeployedMassExtractNetworking {
    /**
     * Guards registerServerPackets so codecs and receivers are set up once; later calls log a
     * warning and return.
     */
    private static boolean INITIALIZED = false;

    private FultonDeployedMassExtractNetworking() {}

    /**
     * Failures from the registry are logged with the payload id and swallowed, so the remaining
     * registrations still run.
     */
    private static <T extends class_8710> void safeRegisterC2S(class_8710.class_9154<T> id,
                                                               class_9139<class_9129, T> codec) {
        try {
            PayloadTypeRegistry.playC2S().register(id, codec);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (C2S): {}", id.comp_2242(), t.toString());
        }
    }

    /**
     * Both trigger payloads carry a single byte each; the handlers act on the packet's arrival.
     */
    public record MassExtractDeployedBlocksPayload(byte dummy) implements class_8710 {
        public static final class_8710.class_9154<MassExtractDeployedBlocksPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "mass_extract_deployed_blocks"));
        public static final class_9139<class_9129, MassExtractDeployedBlocksPayload> CODEC =
                class_9139.method_56434(class_9135.field_48548, MassExtractDeployedBlocksPayload::dummy, MassExtractDeployedBlocksPayload::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record MassExtractDeployedStructuresPayload(byte dummy) implements class_8710 {
        public static final class_8710.class_9154<MassExtractDeployedStructuresPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "mass_extract_deployed_structures"));
        public static final class_9139<class_9129, MassExtractDeployedStructuresPayload> CODEC =
                class_9139.method_56434(class_9135.field_48548, MassExtractDeployedStructuresPayload::dummy, MassExtractDeployedStructuresPayload::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Two ints encoded in field order: deployed blocks first, then deployed structures.
     */
    public record DeployedCountsPayload(int deployedBlocks, int deployedStructures) implements class_8710 {
        public static final class_8710.class_9154<DeployedCountsPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "deployed_counts"));
        public static final class_9139<class_9129, DeployedCountsPayload> CODEC =
                class_9139.method_56435(class_9135.field_48550, DeployedCountsPayload::deployedBlocks, class_9135.field_48550, DeployedCountsPayload::deployedStructures, DeployedCountsPayload::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public static void registerServerPackets() {
        if (INITIALIZED) { FultonSleepExtractionSystem.LOGGER.warn("Server packet registration already performed for deployed mass extract; skipping."); return; }
        INITIALIZED = true;

        safeRegisterC2S(MassExtractDeployedBlocksPayload.ID, MassExtractDeployedBlocksPayload.CODEC);
        safeRegisterC2S(MassExtractDeployedStructuresPayload.ID, MassExtractDeployedStructuresPayload.CODEC);
        // The counts codec is registered inline for the S2C direction, with the same catch-and-log
        // handling as the C2S helper.
        try { PayloadTypeRegistry.playS2C().register(DeployedCountsPayload.ID, DeployedCountsPayload.CODEC); } catch (Throwable t) { FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (S2C): {}", DeployedCountsPayload.ID.comp_2242(), t.toString()); }

        ServerPlayNetworking.registerGlobalReceiver(MassExtractDeployedBlocksPayload.ID, (payload, context) -> {
            // The block handler sends a message only when at least one block was extracted, for
            // example Extracted all deployed blocks (4) when c is 4. On zero it sends no message
            // but still resyncs blocks, structures and counts.
            context.server().execute(() -> { class_3222 player = context.player(); if (player == null) return; int c = FultonMassDeployedExtraction.extractAllDeployedBlocks(player); if (c > 0) player.method_7353(class_2561.method_43470("Extracted all deployed blocks (" + c + ").").method_27692(class_124.field_1060), true); FultonBlockNetworking.syncCapturedBlocks(player); FultonStructureNetworking.sync(player); sendCounts(player); });
        });

        ServerPlayNetworking.registerGlobalReceiver(MassExtractDeployedStructuresPayload.ID, (payload, context) -> {
            // Unlike the block handler, a zero result sends a notice in a second colour. Here
            // structures are synced before blocks, and counts go last in both handlers.
            context.server().execute(() -> { class_3222 player = context.player(); if (player == null) return; int c = FultonMassDeployedExtraction.extractAllDeployedStructures(player); if (c > 0) player.method_7353(class_2561.method_43470("Extracted all deployed structures (" + c + ").").method_27692(class_124.field_1060), true); else player.method_7353(class_2561.method_43470("No deployed Fulton structures to extract.").method_27692(class_124.field_1080), true); FultonStructureNetworking.sync(player); FultonBlockNetworking.syncCapturedBlocks(player); sendCounts(player); });
        });
    }

    /**
     * A null player returns without sending. Otherwise both counts are read for this player and
     * sent together in one DeployedCountsPayload.
     */
    public static void sendCounts(class_3222 player) { if (player == null) return; int blocks = FultonMassDeployedExtraction.getDeployedBlocksCount(player); int structs = FultonMassDeployedExtraction.getDeployedStructuresCount(player); ServerPlayNetworking.send(player, new DeployedCountsPayload(blocks, structs)); }
}
