/*
 * Checks a group name, then either deploys that group's captured mobs around a base position or
 * passes the group to FultonMassExtraction, and reports the result to the player in a coloured
 * message. Both methods sanitize the name first. They return 0, after an "Unknown group" message,
 * when the sanitized name is empty or CapturedGroupsManager.exists rejects it. Otherwise they
 * return the number of units deployed or extractions started.
 */
package quavivo.network;

import quavivo.CapturedGroupsManager;
import quavivo.CapturedMobsManager;
import quavivo.DeployZoneManager;
import quavivo.FultonMassExtraction;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Shared server-side helpers for deploy/extract-by-group operations. */
public final class FultonGroupCommandHelper {
    private FultonGroupCommandHelper() {}

    /** Deploys captured mobs of a group around the player's deploy zone. Returns count deployed. */
    public static int deployGroup(class_3222 player, String groupName) {
        if (player == null) return 0;
        String clean = CapturedGroupsManager.sanitize(groupName);
        if (clean.isEmpty() || !CapturedGroupsManager.exists(clean)) {
            player.method_7353(class_2561.method_43470("Unknown group: " + clean).method_27692(class_124.field_1061), false);
            return 0;
        }
        class_3218 world = player.method_51469();
        class_2338 basePos = DeployZoneManager.getOrPlayer(player);
        int deployed = 0;
        // Each pass asks for the first matching index again instead of moving to the next one, so
        // the loop only makes progress if a deployed mob stops matching the group. safety caps it
        // at 512 passes in any case, and the 64-unit cap below normally ends it sooner.
        int safety = 512;
        while (safety-- > 0) {
            int idx = CapturedMobsManager.findFirstCapturedMobIndexByGroup(clean);
            if (idx < 0) break;
            // Spread units over a 5x5 grid centred on the base position
            int x = deployed % 5 - 2; int z = (deployed / 5) % 5 - 2;
            // Example: the seventh unit has deployed = 6, so x = 6%5-2 = -1 and z = (6/5)%5-2 =
            // -1. The grid has 25 cells, so deployed = 25 wraps back to offset (-2, -2) and units
            // after the 25th stack on earlier cells.
            class_2338 pos = basePos.method_10069(x, 0, z);
            // A failed deploy ends the whole operation instead of skipping that mob, because the
            // next pass would find the same first index again.
            if (!CapturedMobsManager.deployMob(idx, world, pos, player)) break;
            deployed++;
            if (deployed >= 64) break; // cap per call
        }
        // Zero here means the group had no match at the start or the first deploy failed. Both
        // cases get the same message.
        if (deployed <= 0) {
            player.method_7353(class_2561.method_43470("No captured mobs found in group: " + clean).method_27692(class_124.field_1080), false);
        } else {
            player.method_7353(class_2561.method_43470("Deployed " + deployed + " unit(s) from group: " + clean).method_27692(class_124.field_1060), false);
        }
        return deployed;
    }

    /** Starts extraction for all deployed allies in a group. Returns count started. */
    public static int extractGroup(class_3222 player, String groupName) {
        if (player == null) return 0;
        String clean = CapturedGroupsManager.sanitize(groupName);
        if (clean.isEmpty() || !CapturedGroupsManager.exists(clean)) {
            player.method_7353(class_2561.method_43470("Unknown group: " + clean).method_27692(class_124.field_1061), false);
            return 0;
        }
        // The count comes entirely from FultonMassExtraction. No grid or per-call cap is applied
        // on this path.
        int started = FultonMassExtraction.extractDeployedAlliesByGroup(player, clean);
        if (started <= 0) {
            player.method_7353(class_2561.method_43470("No deployed allies found for group: " + clean).method_27692(class_124.field_1080), false);
        } else {
            player.method_7353(class_2561.method_43470("Extraction started for " + started + " unit(s) in group: " + clean).method_27692(class_124.field_1054), false);
        }
        return started;
    }
}
