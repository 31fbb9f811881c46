/*
 * Defines client-to-server packets to create and delete groups, assign or clear a captured mob's
 * group, and deploy or extract a whole group. One server-to-client packet carries the group list
 * as a hand-built JSON array of strings. registerServerPackets registers every payload's ID and
 * codec, then installs one receiver per client packet. Each receiver hands its work to
 * context.server().execute, checks the sanitized name or mob index, acts through
 * CapturedGroupsManager, CapturedMobsManager, DeployZoneManager or FultonMassExtraction, and
 * messages the player. Most paths end by calling sync so the client's group list matches the
 * server's. A static flag limits registration to one run.
 */
package quavivo.network;

import quavivo.CapturedGroupsManager;
import quavivo.CapturedMobsManager;
import quavivo.DeployZoneManager;
import quavivo.FultonMassExtraction;
import quavivo.FultonSleepExtractionSystem;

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

/** Group management and group-based deploy/extract networking. */
public final class FultonGroupNetworking {
    private FultonGroupNetworking() {}

    /**
     * Upper bound on a sanitized group name. It is enforced only by the create receiver; delete,
     * assign, deploy and extract accept any non-empty name that passes their own checks.
     */
    public static final int MAX_NAME_LEN = 32;

    // Guards against registering the packets twice
    private static boolean INITIALIZED = false;

    /**
     * Registers one client-to-server payload type. Any Throwable is logged as a skipped duplicate
     * and swallowed, so the remaining registrations in registerServerPackets still run.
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
     * Server-to-client counterpart of safeRegisterC2S with the same catch-and-log behaviour. In
     * this class it is used only for SyncGroupsPayload.
     */
    private static <T extends class_8710> void safeRegisterS2C(class_8710.class_9154<T> id,
                                                               class_9139<class_9129, T> codec) {
        try {
            PayloadTypeRegistry.playS2C().register(id, codec);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Skipped duplicate packet codec registration for {} (S2C): {}", id.comp_2242(), t.toString());
        }
    }

    // Payloads
    public record CreateGroupPayload(String name) implements class_8710 {
        /**
         * Every payload below follows the same pattern: an ID in the mod's namespace with its own
         * path, a CODEC, and method_56479 returning that ID.
         */
        public static final class_8710.class_9154<CreateGroupPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "create_group"));
        /**
         * method_56434 builds the codec from three parts: one field codec, the record accessor
         * that supplies the value when writing, and the record constructor that rebuilds the
         * payload when reading.
         */
        public static final class_9139<class_9129, CreateGroupPayload> CODEC = class_9139.method_56434(
                class_9135.field_48554, CreateGroupPayload::name, CreateGroupPayload::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record DeleteGroupPayload(String name) implements class_8710 {
        public static final class_8710.class_9154<DeleteGroupPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "delete_group"));
        public static final class_9139<class_9129, DeleteGroupPayload> CODEC = class_9139.method_56434(
                class_9135.field_48554, DeleteGroupPayload::name, DeleteGroupPayload::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record AssignMobToGroupPayload(int mobIndex, String groupName) implements class_8710 {
        public static final class_8710.class_9154<AssignMobToGroupPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "assign_mob_group"));
        /**
         * Two-field form: mobIndex is encoded first and groupName second, and both are passed to
         * the constructor in that order.
         */
        public static final class_9139<class_9129, AssignMobToGroupPayload> CODEC = class_9139.method_56435(
                class_9135.field_48550, AssignMobToGroupPayload::mobIndex,
                class_9135.field_48554, AssignMobToGroupPayload::groupName,
                AssignMobToGroupPayload::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Carries only the index. The receiver clears the group by assigning an empty name.
     */
    public record RemoveMobFromGroupPayload(int mobIndex) implements class_8710 {
        public static final class_8710.class_9154<RemoveMobFromGroupPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "remove_mob_group"));
        public static final class_9139<class_9129, RemoveMobFromGroupPayload> CODEC = class_9139.method_56434(
                class_9135.field_48550, RemoveMobFromGroupPayload::mobIndex,
                RemoveMobFromGroupPayload::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record DeployGroupPayload(String groupName) implements class_8710 {
        public static final class_8710.class_9154<DeployGroupPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "deploy_group"));
        public static final class_9139<class_9129, DeployGroupPayload> CODEC = class_9139.method_56434(
                class_9135.field_48554, DeployGroupPayload::groupName, DeployGroupPayload::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record ExtractGroupPayload(String groupName) implements class_8710 {
        public static final class_8710.class_9154<ExtractGroupPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "extract_group"));
        public static final class_9139<class_9129, ExtractGroupPayload> CODEC = class_9139.method_56434(
                class_9135.field_48554, ExtractGroupPayload::groupName, ExtractGroupPayload::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * json holds the array text built by sync. This is the only payload registered for the
     * server-to-client direction.
     */
    public record SyncGroupsPayload(String json) implements class_8710 {
        public static final class_8710.class_9154<SyncGroupsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "sync_groups"));
        public static final class_9139<class_9129, SyncGroupsPayload> CODEC = class_9139.method_56434(
                class_9135.field_48554, SyncGroupsPayload::json, SyncGroupsPayload::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * A second call logs a warning and returns without registering codecs or receivers again.
     */
    public static void registerServerPackets() {
        if (INITIALIZED) {
            FultonSleepExtractionSystem.LOGGER.warn("Server packet registration already performed for group UI; skipping.");
            return;
        }
        // The flag is set before any registration is attempted, so a run that fails part-way is
        // not retried by a later call.
        INITIALIZED = true;
        safeRegisterC2S(CreateGroupPayload.ID, CreateGroupPayload.CODEC);
        safeRegisterC2S(DeleteGroupPayload.ID, DeleteGroupPayload.CODEC);
        safeRegisterC2S(AssignMobToGroupPayload.ID, AssignMobToGroupPayload.CODEC);
        safeRegisterC2S(RemoveMobFromGroupPayload.ID, RemoveMobFromGroupPayload.CODEC);
        safeRegisterC2S(DeployGroupPayload.ID, DeployGroupPayload.CODEC);
        safeRegisterC2S(ExtractGroupPayload.ID, ExtractGroupPayload.CODEC);
        safeRegisterS2C(SyncGroupsPayload.ID, SyncGroupsPayload.CODEC);

        // Each receiver re-reads context.player() inside the deferred task and returns silently if
        // it is null. No message or sync is sent in that case.
        ServerPlayNetworking.registerGlobalReceiver(CreateGroupPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                var player = context.player(); if (player == null) return;
                String clean = CapturedGroupsManager.sanitize(payload.name());
                // The length is checked on the sanitized name, not on the raw text in the payload.
                if (clean.isEmpty() || clean.length() > MAX_NAME_LEN) {
                    player.method_7353(class_2561.method_43470("Invalid group name. Use letters, numbers, and underscores.").method_27692(class_124.field_1061), true);
                    sync(player); return;
                }
                // Checking existence before create means a false result from create covers every
                // other refusal, reported as a generic failure.
                if (CapturedGroupsManager.exists(clean)) {
                    player.method_7353(class_2561.method_43470("A group with that name already exists.").method_27692(class_124.field_1061), true);
                    sync(player); return;
                }
                boolean ok = CapturedGroupsManager.create(clean);
                if (!ok) player.method_7353(class_2561.method_43470("Failed to create group.").method_27692(class_124.field_1061), true);
                else player.method_7353(class_2561.method_43470("Created group: " + clean).method_27692(class_124.field_1060), true);
                sync(player);
            });
        });

        // The delete receiver does not check that the group exists first. An unknown name just
        // makes delete return false, which sends no message and only resends the group list.
        ServerPlayNetworking.registerGlobalReceiver(DeleteGroupPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                var player = context.player(); if (player == null) return;
                String clean = CapturedGroupsManager.sanitize(payload.name());
                if (clean.isEmpty()) { player.method_7353(class_2561.method_43470("No group selected.").method_27692(class_124.field_1080), true); sync(player); return; }
                boolean ok = CapturedGroupsManager.delete(clean);
                // On success the group is also removed from every captured mob, and then the
                // captured-mob list is resent. Any error from that resend is ignored so the group
                // sync below still runs.
                if (ok) { CapturedMobsManager.removeGroupFromAllCaptured(clean); player.method_7353(class_2561.method_43470("Deleted group: " + clean).method_27692(class_124.field_1054), true); try { FultonNetworking.syncCapturedMobs(player); } catch (Throwable ignored) {} }
                sync(player);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(AssignMobToGroupPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                var player = context.player(); if (player == null) return;
                int idx = payload.mobIndex(); String clean = CapturedGroupsManager.sanitize(payload.groupName());
                // The index is checked against the current captured count. If it is out of range
                // the receiver returns without calling sync, unlike the name check below, which
                // does sync.
                if (idx < 0 || idx >= CapturedMobsManager.getCapturedCount()) { player.method_7353(class_2561.method_43470("No mob selected.").method_27692(class_124.field_1080), true); return; }
                if (clean.isEmpty() || !CapturedGroupsManager.exists(clean)) { player.method_7353(class_2561.method_43470("Select a valid group first.").method_27692(class_124.field_1061), true); sync(player); return; }
                boolean ok = CapturedMobsManager.assignCapturedMobToGroup(idx, clean);
                if (!ok) player.method_7353(class_2561.method_43470("Failed to assign mob to group.").method_27692(class_124.field_1061), true);
                else player.method_7353(class_2561.method_43470("Assigned to group: " + clean).method_27692(class_124.field_1060), true);
                // Both lists are resent whether or not the assignment succeeded, so the client's
                // view is refreshed after a failure too.
                try { FultonNetworking.syncCapturedMobs(player); } catch (Throwable ignored) {}
                sync(player);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(RemoveMobFromGroupPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                var player = context.player(); if (player == null) return;
                // Same bounds check as the assign receiver, again with no sync when it fails.
                int idx = payload.mobIndex(); if (idx < 0 || idx >= CapturedMobsManager.getCapturedCount()) { player.method_7353(class_2561.method_43470("No mob selected.").method_27692(class_124.field_1080), true); return; }
                // If clearing fails, no message is shown, but both lists are still resent below.
                boolean ok = CapturedMobsManager.assignCapturedMobToGroup(idx, "");
                if (ok) player.method_7353(class_2561.method_43470("Removed group assignment.").method_27692(class_124.field_1054), true);
                try { FultonNetworking.syncCapturedMobs(player); } catch (Throwable ignored) {}
                sync(player);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(DeployGroupPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                var player = context.player(); if (player == null) return;
                String clean = CapturedGroupsManager.sanitize(payload.groupName());
                if (clean.isEmpty() || !CapturedGroupsManager.exists(clean)) { player.method_7353(class_2561.method_43470("Select a valid group first.").method_27692(class_124.field_1061), true); sync(player); return; }
                class_3218 world = player.method_51469();
                class_2338 base = DeployZoneManager.getOrPlayer(player);
                // Same placement as FultonGroupCommandHelper.deployGroup. The first matching index
                // is looked up again on each pass, offsets come from a 5x5 grid around base, a
                // failed deploy stops the loop, and the limits are 64 units and 512 passes.
                int deployed = 0; int safety = 512;
                while (safety-- > 0) {
                    int idx = CapturedMobsManager.findFirstCapturedMobIndexByGroup(clean);
                    if (idx < 0) break;
                    // Spread units over a 5x5 grid centred on the base position
                    int x = deployed % 5 - 2; int z = (deployed / 5) % 5 - 2;
                    // Example: deployed = 12 gives x = 12%5-2 = 0 and z = (12/5)%5-2 = 0, which is
                    // the base cell itself.
                    class_2338 pos = base.method_10069(x, 0, z);
                    if (!CapturedMobsManager.deployMob(idx, world, pos, player)) break;
                    // The cap is checked after the increment, so at most 64 units are deployed per
                    // packet.
                    deployed++; if (deployed >= 64) break;
                }
                if (deployed <= 0) player.method_7353(class_2561.method_43470("No captured mobs found in group: " + clean).method_27692(class_124.field_1080), true);
                else player.method_7353(class_2561.method_43470("Deployed " + deployed + " unit(s) from group: " + clean).method_27692(class_124.field_1060), true);
                // The captured-mob list is resent even when nothing was deployed, so stale entries
                // on the client are replaced.
                try { FultonNetworking.syncCapturedMobs(player); } catch (Throwable ignored) {}
                sync(player);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(ExtractGroupPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                var player = context.player(); if (player == null) return;
                String clean = CapturedGroupsManager.sanitize(payload.groupName());
                if (clean.isEmpty() || !CapturedGroupsManager.exists(clean)) { player.method_7353(class_2561.method_43470("Select a valid group first.").method_27692(class_124.field_1061), true); sync(player); return; }
                // The extraction count from FultonMassExtraction only decides which message is
                // shown.
                int started = FultonMassExtraction.extractDeployedAlliesByGroup(player, clean);
                if (started <= 0) player.method_7353(class_2561.method_43470("No deployed allies found for group: " + clean).method_27692(class_124.field_1080), true);
                else player.method_7353(class_2561.method_43470("Extraction started for " + started + " unit(s) in group: " + clean).method_27692(class_124.field_1054), true);
                try { FultonNetworking.syncCapturedMobs(player); } catch (Throwable ignored) {}
                sync(player);
            });
        });
    }

    /**
     * Returns at once for a null player. A null snapshot from CapturedGroupsManager is treated as
     * an empty list, which produces the text [].
     */
    public static void sync(class_3222 player) {
        if (player == null) return;
        List<String> groups = CapturedGroupsManager.getSnapshot(); if (groups == null) groups = List.of();
        StringBuilder json = new StringBuilder("[");
        // Each name is sanitized again and skipped if the result is empty. i counts only the names
        // actually written, so commas fall between them. For example, if the second of three names
        // sanitizes to empty, the output has the first and third names separated by one comma.
        int i = 0; for (String g : groups) { String clean = CapturedGroupsManager.sanitize(g); if (clean.isEmpty()) continue; if (i++ > 0) json.append(","); json.append("\"").append(escape(clean)).append("\""); }
        json.append("]");
        // Send errors are logged and swallowed, so sync never throws into the receiver that called
        // it.
        try { ServerPlayNetworking.send(player, new SyncGroupsPayload(json.toString())); } catch (Throwable t) { FultonSleepExtractionSystem.LOGGER.error("Failed to sync groups: {}", t.toString()); }
    }

    /**
     * Backslashes are escaped before quotes so the backslashes added for quotes are not doubled
     * again. For example, the input a"b becomes a\"b.
     */
    private static String escape(String s) { if (s == null) return ""; return s.replace("\\", "\\\\").replace("\"", "\\\""); }
}
