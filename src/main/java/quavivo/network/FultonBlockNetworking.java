/*
 * Server side of the captured-blocks panel: it registers two client-to-server payloads and one
 * server-to-client payload, then handles them. Opening the panel pushes the stored block list and
 * the deployed counts to the player. A deploy request spends one stored block and places it. On
 * success it records the block with FultonDeployedBlockTracker and spawns a FultonDeployEntity; on
 * failure it hands the block back. Each handler resends the list through syncCapturedBlocks, which
 * turns CapturedBlocksManager's snapshot into a JSON string.
 */
package quavivo.network;

import quavivo.CapturedBlocksManager;
import quavivo.DeployZoneManager;
import quavivo.FultonDeployedBlockTracker;
import quavivo.FultonSleepExtractionSystem;
import quavivo.entity.FultonDeployEntity;
import quavivo.entity.FultonDeployEntityType;

import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class FultonBlockNetworking {
    private FultonBlockNetworking() {}

    /**
     * Guards registerServerPackets; once it is true, later calls only log a warning.
     */
    private static boolean INITIALIZED = false;

    /**
     * Registration failures are logged with the payload id and swallowed, so the remaining
     * registrations and receivers still run.
     */
    private static <T extends class_8710> void safeRegisterC2S(class_8710.class_9154<T> id, class_9139<class_9129, T> codec) {
        try { PayloadTypeRegistry.playC2S().register(id, codec); } catch (Throwable t) { FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (C2S): {}", id.comp_2242(), t.toString()); }
    }

    private static <T extends class_8710> void safeRegisterS2C(class_8710.class_9154<T> id, class_9139<class_9129, T> codec) {
        try { PayloadTypeRegistry.playS2C().register(id, codec); } catch (Throwable t) { FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (S2C): {}", id.comp_2242(), t.toString()); }
    }

    /**
     * Codecs are registered before the receivers. Each receiver queues its work on the server
     * through server().execute, and a missing player ends the task without a reply.
     */
    public static void registerServerPackets() {
        if (INITIALIZED) { FultonSleepExtractionSystem.LOGGER.warn("Server packet registration already performed for block UI; skipping."); return; }
        INITIALIZED = true;

        safeRegisterC2S(OpenBlockPanelPayload.ID, OpenBlockPanelPayload.CODEC);
        safeRegisterC2S(DeployBlockPayload.ID, DeployBlockPayload.CODEC);
        safeRegisterS2C(SyncCapturedBlocksPayload.ID, SyncCapturedBlocksPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(OpenBlockPanelPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player(); if (player == null) return;
                syncCapturedBlocks(player);
                // The deployed block and structure counts are sent as well, so opening the panel
                // delivers both the stored list and the counts.
                FultonDeployedMassExtractNetworking.sendCounts(player);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(DeployBlockPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player(); if (player == null) return;
                String idStr = payload.blockId(); byte mode = payload.mode();
                // An id string that fails to parse, or that is absent from the block registry, is
                // rejected with a red message before any stored count is touched.
                class_2960 id; try { id = class_2960.method_60654(idStr); } catch (Throwable t) { player.method_7353(class_2561.method_43470("Invalid block id.").method_27692(class_124.field_1061), true); return; }
                if (!class_7923.field_41175.method_10250(id)) { player.method_7353(class_2561.method_43470("Unknown block.").method_27692(class_124.field_1061), true); return; }
                // One stored block is taken before placement. If placement then fails, the step
                // further down hands one back through storeBlockId, so the spend is undone.
                if (!CapturedBlocksManager.removeOne(idStr)) {
                    player.method_7353(class_2561.method_43470("You don't have that block stored.").method_27692(class_124.field_1061), true); return;
                }
                class_3218 world = player.method_51469(); class_2338 placePos;
                // Mode 1 places at the player's own method_24515 position; any other mode value
                // uses DeployZoneManager.getOrPlayer.
                if (mode == 1) placePos = player.method_24515(); else placePos = DeployZoneManager.getOrPlayer(player);

                class_2248 block = class_7923.field_41175.method_63535(id);
                // Only the block's default state (method_9564) is placed, and an exception from
                // the world call counts as a failed placement.
                class_2680 state = block.method_9564(); boolean placed;
                try { placed = world.method_8652(placePos, state, 3); } catch (Throwable placeEx) { placed = false; }

                // Tracking and the entity spawn sit in separate try blocks, so a failure in either
                // one leaves the block placed and the stored count spent.
                if (placed) {
                    // Record the placed block with its state properties; failures are ignored.
                    try {
                        class_2487 stateTag = new class_2487();
                        // Each property is written as a string under its method_11899 name; a
                        // failure on one property skips only that property.
                        try { state.method_11656().forEach((prop, val) -> { try { stateTag.method_10582(prop.method_11899(), val.toString()); } catch (Throwable ex) { } }); } catch (Throwable e) { }
                        FultonDeployedBlockTracker.addDeployedBlock(placePos, idStr, stateTag);
                    } catch (Throwable e) { }
                    // Also spawn a FultonDeployEntity for the placed block
                    try {
                        FultonDeployEntity d = new FultonDeployEntity(FultonDeployEntityType.TYPE, world);
                        // initialize with block id and placement pos
                        d.initBlock(idStr, placePos);
                        d.setStartY(-49.26454);
                        world.method_8649(d);
                    } catch (Throwable e) { }
                }

                // On failure the spent block is handed back with a count of 1 and the list is
                // resynced to match. Counts are not resent on this path.
                if (!placed) { CapturedBlocksManager.storeBlockId(idStr, 1); player.method_7353(class_2561.method_43470("Failed to place block.").method_27692(class_124.field_1061), true); syncCapturedBlocks(player); return; }

                player.method_7353(class_2561.method_43470("Block deployed!").method_27692(class_124.field_1060), true);
                syncCapturedBlocks(player);
                FultonDeployedMassExtractNetworking.sendCounts(player);
            });
        });
    }

    /**
     * Builds a JSON array of id/count objects from the manager's snapshot and sends it as one
     * string. Null or empty ids are skipped, and so are null, zero and negative counts. Example: a
     * snapshot of stone 3 and dirt 0 yields [{"id":"stone","count":3}], and an empty snapshot
     * yields [].
     */
    public static void syncCapturedBlocks(class_3222 player) {
        StringBuilder json = new StringBuilder("["); int i = 0;
        for (Map.Entry<String, Integer> e : CapturedBlocksManager.getSnapshot().entrySet()) {
            if (e.getKey() == null || e.getKey().isEmpty()) continue;
            int c = e.getValue() == null ? 0 : e.getValue(); if (c <= 0) continue;
            // i counts the entries already written, so a comma goes before every entry after the
            // first.
            if (i++ > 0) json.append(","); json.append("{\"id\":\"").append(escapeJson(e.getKey())).append("\",\"count\":").append(c).append("}");
        }
        json.append("]");
        ServerPlayNetworking.send(player, new SyncCapturedBlocksPayload(json.toString()));
    }

    /**
     * Backslashes are escaped before double quotes, so a"b becomes a\"b. In the other order, the
     * backslash added for each quote would be doubled. Null becomes an empty string.
     */
    private static String escapeJson(String s) { if (s == null) return ""; return s.replace("\\", "\\\\").replace("\"", "\\\""); }

    public record OpenBlockPanelPayload(byte dummy) implements class_8710 {
        public static final class_9154<OpenBlockPanelPayload> ID = new class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "open_block_panel"));
        public static final class_9139<class_9129, OpenBlockPanelPayload> CODEC = class_9139.method_56434(class_9135.field_48548, OpenBlockPanelPayload::dummy, OpenBlockPanelPayload::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * blockId is parsed and checked on the server; mode only chooses where the block is placed.
     */
    public record DeployBlockPayload(String blockId, byte mode) implements class_8710 {
        public static final class_9154<DeployBlockPayload> ID = new class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "deploy_block"));
        public static final class_9139<class_9129, DeployBlockPayload> CODEC = class_9139.method_56435(class_9135.field_48554, DeployBlockPayload::blockId, class_9135.field_48548, DeployBlockPayload::mode, DeployBlockPayload::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Carries the JSON array text built by syncCapturedBlocks.
     */
    public record SyncCapturedBlocksPayload(String blocksJson) implements class_8710 {
        public static final class_9154<SyncCapturedBlocksPayload> ID = new class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "sync_blocks"));
        public static final class_9139<class_9129, SyncCapturedBlocksPayload> CODEC = class_9139.method_56434(class_9135.field_48554, SyncCapturedBlocksPayload::blocksJson, SyncCapturedBlocksPayload::new);
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
}
