package quavivo;

import java.util.UUID;

import net.minecraft.class_1308;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Tracking for "Dhourse".
 *
 * User-facing display name: "Dhourse" (set as a custom name when spawned).
 */
public final class DhourseManager {
    private DhourseManager() {}

    /** Command tag marking a summoned Dhourse (so it doesn't get mixed up with other horses). */
    public static final String DHOURSE_TAG = "FultonDhourse";

    /**
     * A Dhourse is recognised only by its command tag; a horse named "Dhourse" without the tag
     * does not count.
     */
    public static boolean isDhourse(class_1308 mob) {
        if (mob == null) return false;
        return mob.method_5752().contains(DHOURSE_TAG);
    }

    /**
     * Returns true if the player already has a living Dhourse within 256 blocks in this world.
     * Uses the AllyManager allied mapping to find any summoned Dhourse belonging to the player.
     */
    public static boolean hasActiveDhourse(class_3218 world, class_3222 owner) {
        if (world == null || owner == null) return false;

        UUID ownerId = owner.method_5667();

        // Only mobs inside the queried box around the owner count, so a Dhourse farther away does
        // not block a new summon.
        for (class_1308 mob : world.method_8390(
            class_1308.class,
            owner.method_5829().method_1014(256.0),
            e -> true
        )) {
            if (mob == null || mob.method_31481() || !mob.method_5805()) continue;
            if (!isDhourse(mob)) continue;
            // Both the ally check and the recorded owner must point to this player.
            if (!AllyManager.isAlliedToPlayer(mob, owner)) continue;

            UUID mappedOwner = AllyManager.getOwner(mob);
            if (mappedOwner != null && mappedOwner.equals(ownerId)) return true;
        }

        return false;
    }
}
