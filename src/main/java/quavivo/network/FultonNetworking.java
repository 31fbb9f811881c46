/*
 * Registers the server side of the captured-mob panel's packets and answers them. Client requests
 * to deploy a stored mob, reopen the panel, deploy or extract the Dhourse, and extract all
 * deployed allies each arrive as a small payload record, are queued onto the server, and act
 * through the manager classes. After a deploy, a mass extraction or an open-panel request,
 * syncCapturedMobs turns every captured mob into one JSON string and sends it back in a single
 * payload. Two volatile flags form a one-shot request that a caller sets and a later consumer
 * reads and clears. registerServerPackets must run before any of these packets are handled; later
 * calls only log.
 */
package quavivo.network;

import quavivo.AllyManager;
import quavivo.CapturedMobsManager;
import quavivo.DeployZoneManager;
import quavivo.DhourseManager;
import quavivo.DhourseSpawner;
import quavivo.FultonExtractionLocks;
import quavivo.FultonMassExtraction;
import quavivo.FultonSleepExtractionSystem;
import quavivo.entity.FultonBalloonEntity;
import quavivo.entity.FultonBalloonEntityType;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1308;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public class FultonNetworking {
    /**
     * One-shot request flags: a request method sets one and the matching consume method clears it,
     * so each set flag answers a single later check. Being volatile, a write from one thread is
     * visible to readers on another.
     */
    private static volatile boolean FORCE_OPEN_MOBS_ONLY = false;
    private static volatile boolean FORCE_OPEN_GROUPS_UI = false;
    /**
     * Asks for the mobs-only view. Clearing the groups flag means this call leaves only this mode
     * pending; the groups request below does the same in reverse.
     */
    public static void requestForceOpenMobsOnlyOnNextSync() {
        FORCE_OPEN_MOBS_ONLY = true;
        FORCE_OPEN_GROUPS_UI = false;
    }
    public static void requestForceOpenGroupsUiOnNextSync() {
        FORCE_OPEN_GROUPS_UI = true;
        FORCE_OPEN_MOBS_ONLY = false;
    }
    /**
     * Returns whether the mobs-only request was pending and clears it, so a second call right
     * after returns false.
     */
    public static boolean consumeForceOpenMobsOnly() {
        boolean v = FORCE_OPEN_MOBS_ONLY;
        FORCE_OPEN_MOBS_ONLY = false;
        return v;
    }
    public static boolean consumeForceOpenGroupsUi() {
        boolean v = FORCE_OPEN_GROUPS_UI;
        FORCE_OPEN_GROUPS_UI = false;
        return v;
    }

    /**
     * Set on the first call to registerServerPackets; any later call sees true and returns after a
     * warning.
     */
    private static boolean INITIALIZED = false;
    /**
     * Registers a client-to-server codec and catches any Throwable, logging it as a skipped
     * duplicate, so a repeated registration doesn't abort the rest of setup.
     */
    private static <T extends class_8710> void safeRegisterC2S(class_8710.class_9154<T> id, class_9139<class_9129, T> codec) {
        try {
            PayloadTypeRegistry.playC2S().register(id, codec);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (C2S): {}", id.comp_2242(), t.toString());
        }
    }
    /**
     * Same as safeRegisterC2S, for the server-to-client direction.
     */
    private static <T extends class_8710> void safeRegisterS2C(class_8710.class_9154<T> id, class_9139<class_9129, T> codec) {
        try {
            PayloadTypeRegistry.playS2C().register(id, codec);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (S2C): {}", id.comp_2242(), t.toString());
        }
    }

    public static void registerServerPackets() {
        if (INITIALIZED) {
            FultonSleepExtractionSystem.LOGGER.warn("Server packet registration already performed for mob UI; skipping.");
            return;
        }
        // Set before any registration, so even if a step below throws, a later call won't register
        // the receivers a second time.
        INITIALIZED = true;

        // Register C2S codecs (safe against duplicates)
        safeRegisterC2S(DeployMobPayload.ID, DeployMobPayload.CODEC);
        safeRegisterC2S(OpenPanelPayload.ID, OpenPanelPayload.CODEC);
        safeRegisterC2S(MassExtractPayload.ID, MassExtractPayload.CODEC);
        safeRegisterC2S(DeployDhoursePayload.ID, DeployDhoursePayload.CODEC);
        safeRegisterC2S(ExtractDhoursePayload.ID, ExtractDhoursePayload.CODEC);

        // Register S2C codec (safe against duplicates)
        safeRegisterS2C(SyncCapturedMobsPayload.ID, SyncCapturedMobsPayload.CODEC);

        // Handle deploy mob packet from client
        ServerPlayNetworking.registerGlobalReceiver(DeployMobPayload.ID, (payload, context) -> {
            // The work is queued on the server's executor rather than done inline. Every handler
            // below follows this pattern and drops packets whose context has no player.
            context.server().execute(() -> {
                class_3222 player = context.player();
                if (player == null) return; // defensive: ignore packets without a player context
                // The index comes from the client payload, and range handling is left to
                // deployMob. Its boolean picks the reply, and only a success is followed by a
                // fresh sync of the list.
                int index = payload.mobIndex();
                class_3218 world = player.method_51469();
                // The spawn position comes from DeployZoneManager for this player; the Dhourse
                // deploy handler uses the same lookup.
                class_2338 pos = DeployZoneManager.getOrPlayer(player);
                if (CapturedMobsManager.deployMob(index, world, pos, player)) {
                    player.method_7353(class_2561.method_43470("Mob deployed!").method_27692(class_124.field_1060), true);
                    // Sync updated list back to player
                    syncCapturedMobs(player);
                } else {
                    player.method_7353(class_2561.method_43470("Failed to deploy mob!").method_27692(class_124.field_1061), true);
                }
            });
        });

        // Handle explicit open panel request from client: respond with sync
        ServerPlayNetworking.registerGlobalReceiver(OpenPanelPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                if (player == null) return;
                // Opening the panel changes nothing on the server; the reply is just the current
                // list.
                syncCapturedMobs(player);
            });
        });

        // Handle Dhourse deployment request (one at a time)
        ServerPlayNetworking.registerGlobalReceiver(DeployDhoursePayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                if (player == null) return;

                class_3218 world = player.method_51469();
                class_2338 pos = DeployZoneManager.getOrPlayer(player);
                // Any false result is reported as the Dhourse being already deployed, whatever
                // made spawnDhourse fail.
                boolean ok = DhourseSpawner.spawnDhourse(world, pos, player);
                if (ok) {
                    player.method_7353(class_2561.method_43470("Deployed Dhourse!").method_27692(class_124.field_1060), true);
                } else {
                    player.method_7353(class_2561.method_43470("Dhourse is already deployed (extract him first).").method_27692(class_124.field_1054), true);
                }
            });
        });

        // Handle Dhourse extraction request (extract a tracked Dhourse)
        ServerPlayNetworking.registerGlobalReceiver(ExtractDhoursePayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                if (player == null) return;

                class_3218 world = player.method_51469();

                // Find any living Dhourse allied to this player (within a generous range)
                class_1308 dhourse = null;
                // Scans mobs in the player's box grown by 256.0 and keeps the first one that
                // passes every filter. With several allied Dhourses, only the first in the query's
                // order is extracted.
                for (class_1308 mob : world.method_8390(class_1308.class, player.method_5829().method_1014(256.0), e -> true)) {
                    if (mob == null) continue;
                    if (mob.method_31481() || !mob.method_5805()) continue;
                    if (!DhourseManager.isDhourse(mob)) continue;
                    if (!AllyManager.isAlliedToPlayer(mob, player)) continue;
                    dhourse = mob;
                    break;
                }

                if (dhourse == null) {
                    player.method_7353(class_2561.method_43470("Dhourse is not currently deployed.").method_27692(class_124.field_1080), true);
                    return;
                }

                // The lock is keyed by the Dhourse's UUID and the current server tick. A false
                // result means nothing is changed and the player is told an extraction is already
                // running.
                long nowTick = world.method_8503().method_3780();
                if (!FultonExtractionLocks.tryLock(dhourse.method_5667(), nowTick)) {
                    player.method_7353(class_2561.method_43470("Dhourse is already being extracted.").method_27692(class_124.field_1080), true);
                    return;
                }

                // Disable AI and stop all movement before extraction.
                try {
                    // Freezing is best-effort: a Throwable here is ignored so the balloon is still
                    // spawned.
                    dhourse.method_5977(true);
                    dhourse.method_18800(0.0, 0.0, 0.0);
                    dhourse.field_6007 = true;
                } catch (Throwable ignored) {}

                try {
                    // Spawn a balloon entity for the mob, tagged as discard-only
                    FultonBalloonEntity balloon = new FultonBalloonEntity(FultonBalloonEntityType.TYPE, world);
                    // The balloon is linked to both the Dhourse and the player before it is added
                    // to the world. The lock taken above is not released on this path.
                    balloon.init(dhourse, player);
                    balloon.method_5780("FultonDiscardOnly");
                    // The balloon starts at the Dhourse's current coordinates.
                    balloon.method_5814(dhourse.method_23317(), dhourse.method_23318(), dhourse.method_23321());
                    world.method_8649(balloon);
                    player.method_7353(class_2561.method_43470("Extracting Dhourse...").method_27692(class_124.field_1054), true);
                } catch (Throwable t) {
                    // Fallback: release the lock and discard directly, no item added
                    try { FultonExtractionLocks.unlock(dhourse.method_5667()); } catch (Throwable ignored) {}
                    // If any step of the balloon setup throws, the lock is released and the
                    // Dhourse is removed directly. Each call has its own try, so a failing unlock
                    // still lets the removal run.
                    try { dhourse.method_31472(); } catch (Throwable ignored) {}
                    player.method_7353(class_2561.method_43470("Dhourse extracted.").method_27692(class_124.field_1054), true);
                }
            });
        });

        // Handle mass extraction request
        ServerPlayNetworking.registerGlobalReceiver(MassExtractPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                if (player == null) return;
                // extractAllDeployedAllies returns how many extractions it started; zero gets the
                // combined "none found or storage full" reply. The list is re-synced in both
                // cases.
                int started = FultonMassExtraction.extractAllDeployedAllies(player);
                if (started > 0) {
                    player.method_7353(class_2561.method_43470("Mass extraction started for " + started + " unit(s)...").method_27692(class_124.field_1054), true);
                } else {
                    player.method_7353(class_2561.method_43470("No deployed allied units found to extract (or storage full).").method_27692(class_124.field_1080), true);
                }
                // refresh UI inventory list
                syncCapturedMobs(player);
            });
        });
    }

    /**
     * Builds the JSON by hand: an array with one object per captured mob holding type, name, icon
     * and group strings, sent in one SyncCapturedMobsPayload. The list is read from
     * CapturedMobsManager with no player argument, and an empty list yields "[]".
     */
    public static void syncCapturedMobs(class_3222 player) {
        StringBuilder json = new StringBuilder("[");
        List<CapturedMobsManager.CapturedMob> mobs = CapturedMobsManager.getCapturedMobs();

        for (int i = 0; i < mobs.size(); i++) {
            CapturedMobsManager.CapturedMob mob = mobs.get(i);
            // A comma goes before every element but the first, so there is no trailing comma.
            if (i > 0) json.append(",");

            String icon = "minecraft:spawn_egg";
            // Vanilla ids map to their own spawn egg: "minecraft:cow" becomes
            // "minecraft:cow_spawn_egg". Ids in any other namespace keep the generic
            // "minecraft:spawn_egg".
            if (mob.entityTypeId.startsWith("minecraft:")) {
                String base = mob.entityTypeId.substring("minecraft:".length());
                icon = "minecraft:" + base + "_spawn_egg";
            }

            String group = "";
            try {
                // An explicit groupName wins. Otherwise the FultonGroup string from the stored
                // entity data is used, and a missing key or any Throwable leaves the group empty.
                group = mob.groupName != null ? mob.groupName : mob.entityData.method_10558("FultonGroup").orElse("");
            } catch (Throwable ignored) {}

            // Only name and group pass through escapeJson; the type id and icon are appended as
            // they are.
            json.append("{\"type\":\"")
                    .append(mob.entityTypeId)
                    .append("\",\"name\":\"")
                    .append(escapeJson(mob.getDisplayName()))
                    .append("\",\"icon\":\"")
                    .append(icon)
                    .append("\",\"group\":\"")
                    .append(escapeJson(group == null ? "" : group))
                    .append("\"}");
        }

        json.append("]");
        ServerPlayNetworking.send(player, new SyncCapturedMobsPayload(json.toString()));
    }

    /**
     * Backslashes are escaped before quotes, so the backslash added in front of each quote is not
     * doubled again. For example, He said "hi" becomes He said \"hi\". Null gives an empty string.
     */
    private static String escapeJson(String s) {
        if (s == null) return "";
        return s.replace("\\", "\\\\")
                .replace("\"", "\\\"");
    }

    // Packet: Client requests to deploy a specific mob index
    public record DeployMobPayload(int mobIndex) implements class_8710 {
        /**
         * All payload ids in this class share one namespace and differ only by path.
         */
        public static final class_8710.class_9154<DeployMobPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "deploy_mob"));

        /**
         * The codec writes the single int component and rebuilds the record from it through the
         * canonical constructor.
         */
        public static final class_9139<class_9129, DeployMobPayload> CODEC =
                class_9139.method_56434(class_9135.field_48550, DeployMobPayload::mobIndex, DeployMobPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    // Packet: Client requests server to re-sync captured mobs data (opens panel)
    public record OpenPanelPayload(byte dummy) implements class_8710 {
        /**
         * The byte component carries no meaning here: the open-panel receiver never reads the
         * payload.
         */
        public static final class_8710.class_9154<OpenPanelPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "open_panel"));

        public static final class_9139<class_9129, OpenPanelPayload> CODEC =
                class_9139.method_56434(class_9135.field_48548, OpenPanelPayload::dummy, OpenPanelPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    // Packet: Server syncs captured mobs to client
    public record SyncCapturedMobsPayload(String mobsJson) implements class_8710 {
        public static final class_8710.class_9154<SyncCapturedMobsPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "sync_mobs"));

        /**
         * Carries the JSON text built by syncCapturedMobs as its one string component.
         */
        public static final class_9139<class_9129, SyncCapturedMobsPayload> CODEC =
                class_9139.method_56434(class_9135.field_48554, SyncCapturedMobsPayload::mobsJson, SyncCapturedMobsPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    // Packet: Client requests to deploy Dhourse
    public record DeployDhoursePayload(byte dummy) implements class_8710 {
        public static final class_8710.class_9154<DeployDhoursePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "deploy_dhourse"));

        /**
         * As with the open-panel payload, the Dhourse deploy receiver ignores this byte.
         */
        public static final class_9139<class_9129, DeployDhoursePayload> CODEC =
                class_9139.method_56434(class_9135.field_48548, DeployDhoursePayload::dummy, DeployDhoursePayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    // Packet: Client requests to extract deployed Dhourse
    public record ExtractDhoursePayload(byte dummy) implements class_8710 {
        public static final class_8710.class_9154<ExtractDhoursePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "extract_dhourse"));

        /**
         * The extract receiver ignores this byte and finds the Dhourse by searching the world
         * instead.
         */
        public static final class_9139<class_9129, ExtractDhoursePayload> CODEC =
                class_9139.method_56434(class_9135.field_48548, ExtractDhoursePayload::dummy, ExtractDhoursePayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    // Packet: Client requests to extract all deployed allied units
    public record MassExtractPayload(byte dummy) implements class_8710 {
        public static final class_8710.class_9154<MassExtractPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "mass_extract"));

        /**
         * The mass-extract receiver ignores this byte; the player alone decides which units are
         * extracted.
         */
        public static final class_9139<class_9129, MassExtractPayload> CODEC =
                class_9139.method_56434(class_9135.field_48548, MassExtractPayload::dummy, MassExtractPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
