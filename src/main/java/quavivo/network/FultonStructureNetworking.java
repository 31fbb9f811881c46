/*
 * Registers the structure-panel packets and answers them on the server. Opening the panel sends
 * the captured-structure list and the mass-extract counts back to the player. A deploy request
 * takes one captured structure out of CapturedStructuresManager, places it with StructureDeployer,
 * records the placed blocks in FultonDeployedStructureTracker and spawns a FultonDeployEntity.
 * Both handlers move their work onto the server thread with context.server().execute before
 * touching the shared managers. registerServerPackets must run before these packets can be
 * decoded, and sync turns the captured list into a hand-built JSON string sent in
 * SyncCapturedStructuresPayload.
 */
package quavivo.network;

import quavivo.CapturedStructuresManager;
import quavivo.DeployZoneManager;
import quavivo.FultonDeployedStructureTracker;
import quavivo.FultonSleepExtractionSystem;
import quavivo.entity.FultonDeployEntity;
import quavivo.entity.FultonDeployEntityType;
import quavivo.util.StructureDeployer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class FultonStructureNetworking {
    private FultonStructureNetworking() {}

    // Guards against registering the packets more than once per process
    private static boolean INITIALIZED = false;

    /**
     * Any Throwable from the Fabric register call is caught and logged as a skipped duplicate, so
     * a repeated or failing registration never stops startup.
     */
    private static <T extends class_8710> void safeRegisterC2S(class_8710.class_9154<T> id, class_9139<class_9129, T> codec) {
        try {
            PayloadTypeRegistry.playC2S().register(id, codec);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (C2S): {}", id.comp_2242(), t.toString());
        }
    }
    /**
     * Same catch-and-warn pattern as safeRegisterC2S, but for server-to-client payload types.
     */
    private static <T extends class_8710> void safeRegisterS2C(class_8710.class_9154<T> id, class_9139<class_9129, T> codec) {
        try {
            PayloadTypeRegistry.playS2C().register(id, codec);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (S2C): {}", id.comp_2242(), t.toString());
        }
    }

    // Packets
    public record OpenStructurePanelPayload(byte dummy) implements class_8710 { // C2S
        public static final class_8710.class_9154<OpenStructurePanelPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "open_structure_panel"));
        /**
         * The codec carries only the dummy byte; the receiver below never reads it, so any value
         * opens the panel.
         */
        public static final class_9139<class_9129, OpenStructurePanelPayload> CODEC = class_9139.method_56434(class_9135.field_48548, OpenStructurePanelPayload::dummy, OpenStructurePanelPayload::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * index is handed unchanged to CapturedStructuresManager.remove, and mode picks the anchor
     * position in the deploy handler.
     */
    public record DeployStructurePayload(int index, byte mode) implements class_8710 { // C2S
        // mode: 1 = deploy anchored to player pos, otherwise anchored to the deploy point
        public static final class_8710.class_9154<DeployStructurePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "deploy_structure"));
        /**
         * Wire order is index first, then mode; changing this order breaks decoding for any client
         * built with the old order.
         */
        public static final class_9139<class_9129, DeployStructurePayload> CODEC = class_9139.method_56435(
                class_9135.field_48550, DeployStructurePayload::index,
                class_9135.field_48548, DeployStructurePayload::mode,
                DeployStructurePayload::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * json holds the array produced by sync, one object per valid structure with name, sx, sy, sz
     * and count.
     */
    public record SyncCapturedStructuresPayload(String json) implements class_8710 { // S2C
        public static final class_8710.class_9154<SyncCapturedStructuresPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "sync_structures"));
        public static final class_9139<class_9129, SyncCapturedStructuresPayload> CODEC = class_9139.method_56434(
                class_9135.field_48554, SyncCapturedStructuresPayload::json,
                SyncCapturedStructuresPayload::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * The INITIALIZED flag makes a second call return after a warning, so the receivers are
     * registered at most once; codecs go in before the receivers that need them.
     */
    public static void registerServerPackets() {
        if (INITIALIZED) {
            FultonSleepExtractionSystem.LOGGER.warn("Server packet registration already performed for structure UI; skipping.");
            return;
        }
        INITIALIZED = true;

        // Packet codecs (duplicates are logged and skipped)
        safeRegisterC2S(OpenStructurePanelPayload.ID, OpenStructurePanelPayload.CODEC);
        safeRegisterC2S(DeployStructurePayload.ID, DeployStructurePayload.CODEC);
        safeRegisterS2C(SyncCapturedStructuresPayload.ID, SyncCapturedStructuresPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(OpenStructurePanelPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                // The list is sent first, then the mass-extract counts, so one panel open
                // refreshes both views.
                sync(context.player());
                // Also refresh mass extraction count packet when panel opens
                FultonDeployedMassExtractNetworking.sendCounts(context.player());
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(DeployStructurePayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                if (player == null) {
                    FultonSleepExtractionSystem.LOGGER.warn("Deploy structure called with null player");
                    return;
                }

                final int idx = payload.index();
                final byte mode = payload.mode();

                // The structure is taken out of the manager before any checks, so every later
                // failure path must decide whether to put it back; an exception from remove is
                // logged and then handled like a missing index.
                CapturedStructuresManager.CapturedStructure s = null;
                try {
                    s = CapturedStructuresManager.remove(idx);
                } catch (Throwable t) {
                    FultonSleepExtractionSystem.LOGGER.error("Failed to remove structure at index {}: {}", idx, t.toString());
                }

                // A null result covers both an unknown index and a failed remove; the player gets
                // a message and a fresh list so the client's view catches up.
                if (s == null) {
                    player.method_7353(class_2561.method_43470("No such structure.").method_27692(class_124.field_1061), true);
                    sync(player);
                    return;
                }

                // Validate structure data
                if (s.name == null || s.blocks == null || s.sx <= 0 || s.sy <= 0 || s.sz <= 0) {
                    // This path does not call add, so a structure that fails validation stays
                    // removed from the manager.
                    FultonSleepExtractionSystem.LOGGER.warn("Attempted to deploy invalid structure: {}", s.name);
                    player.method_7353(class_2561.method_43470("Invalid structure data.").method_27692(class_124.field_1061), true);
                    sync(player);
                    return;
                }

                // For example, mode 1 anchors at the player's own position from method_24515,
                // while mode 0 or 2 uses DeployZoneManager.getOrPlayer.
                class_2338 target = (mode == 1) ? player.method_24515() : DeployZoneManager.getOrPlayer(player);
                class_3218 world = player.method_51469();

                StructureDeployer.DeployResult result;
                try {
                    result = StructureDeployer.deployNowWithTracking(world, target, s, player);
                } catch (Throwable t) {
                    FultonSleepExtractionSystem.LOGGER.error("Failed to deploy structure {}: {}", s.name, t.toString());
                    // An exception is turned into a failed result with an empty block list, so the
                    // single branch below handles both thrown and reported failures.
                    result = new StructureDeployer.DeployResult(false, Collections.emptyList());
                }

                if (!result.success) {
                    // Re-add the structure back if deployment failed
                    CapturedStructuresManager.add(s);
                    player.method_7353(class_2561.method_43470("Failed to deploy structure.").method_27692(class_124.field_1061), true);
                } else {
                    // Track the deployed structure
                    try {
                        // Entries with a null info, pos or blockId are dropped before tracking;
                        // blockState and blockEntity are passed through even when null.
                        List<FultonDeployedStructureTracker.DeployedBlock> deployedBlocks = new ArrayList<>();
                        for (StructureDeployer.DeployedBlockInfo blockInfo : result.deployedBlocks) {
                            if (blockInfo != null && blockInfo.pos != null && blockInfo.blockId != null) {
                                deployedBlocks.add(new FultonDeployedStructureTracker.DeployedBlock(
                                    blockInfo.pos, blockInfo.blockId, blockInfo.blockState, blockInfo.blockEntity
                                ));
                            }
                        }
                        FultonDeployedStructureTracker.addDeployedStructure(s.name, deployedBlocks);
                    } catch (Throwable t) {
                        // A tracking failure is only logged, so the blocks already placed stay in
                        // the world and the player still sees success.
                        FultonSleepExtractionSystem.LOGGER.error("Failed to track deployed structure {}: {}", s.name, t.toString());
                    }

                    // Spawn the deploy entity
                    try {
                        FultonDeployEntity d = new FultonDeployEntity(FultonDeployEntityType.TYPE, world);
                        // The entity is given the structure's NBT, the same target used for
                        // placement and the requesting player.
                        d.initStructure(s.toNbt(), target, player);
                        d.setStartY(-49.26454);
                        world.method_8649(d);
                    } catch (Throwable t) {
                        // non-fatal
                    }
                    player.method_7353(class_2561.method_43470("Structure deployed!").method_27692(class_124.field_1060), true);
                }

                // Runs after success and after deploy failure alike, so the client list reflects
                // the removal or the re-add.
                sync(player);
                // After potential deployment, update the mass-extract deployed count
                FultonDeployedMassExtractNetworking.sendCounts(player);
            });
        });
    }

    /**
     * Builds the list from a manager snapshot and sends it to one player; a null player only logs
     * a warning.
     */
    public static void sync(class_3222 player) {
        if (player == null) {
            FultonSleepExtractionSystem.LOGGER.warn("Cannot sync structures to null player");
            return;
        }

        List<CapturedStructuresManager.CapturedStructure> list = CapturedStructuresManager.getSnapshot();
        if (list == null) {
            // A null snapshot is treated as empty, which sends "[]".
            list = Collections.emptyList();
        }

        StringBuilder json = new StringBuilder("[");
        int i = 0;
        for (CapturedStructuresManager.CapturedStructure s : list) {
            // Safety checks for each structure
            if (s == null || s.name == null || s.name.trim().isEmpty() ||
                s.sx <= 0 || s.sy <= 0 || s.sz <= 0 || s.blocks == null) {
                // Skipped entries do not advance i, so they never leave a stray comma behind.
                continue; // Skip invalid structures
            }

            // The comma goes only before the second and later written entries: i is 0 for the
            // first one, so no comma is added.
            if (i++ > 0) json.append(",");

            int count = 0;
            try {
                // If size() throws, count falls back to 0 and the structure is still listed.
                count = s.blocks.size();
            } catch (Throwable t) {
                count = 0;
            }

            // For example, a structure named x"y of 3 by 2 by 4 with 10 blocks becomes
            // {"name":"x\"y","sx":3,"sy":2,"sz":4,"count":10}.
            json.append("{")
                    .append("\"name\":\"").append(escape(s.name)).append("\"")
                    .append(",\"sx\":").append(s.sx)
                    .append(",\"sy\":").append(s.sy)
                    .append(",\"sz\":").append(s.sz)
                    .append(",\"count\":").append(count)
                    .append("}");
        }
        json.append("]");

        try {
            ServerPlayNetworking.send(player, new SyncCapturedStructuresPayload(json.toString()));
        } catch (Throwable t) {
            // A send failure is logged with the player's name and is not retried.
            FultonSleepExtractionSystem.LOGGER.error("Failed to sync structures to player {}: {}", player.method_5477().getString(), t.toString());
        }
    }

    private static String escape(String s) {
        if (s == null) return "";
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added for a quote would itself be doubled, turning " into \\" and ending the string
        // early.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
