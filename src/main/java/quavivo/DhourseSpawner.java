package quavivo;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1498;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

/**
 * Dhourse summon:
 * A saddled horse with custom name "Dhourse".
 */
public final class DhourseSpawner {
    private DhourseSpawner() {}

    /**
     * A null owner skips the one-per-player check and the allying, so any number can be spawned
     * that way.
     */
    public static boolean spawnDhourse(class_3218 world, class_2338 pos, class_3222 owner) {
        if (world == null || pos == null) return false;

        // Only allow one active Dhourse per player. If one exists, refuse spawning.
        if (owner != null && DhourseManager.hasActiveDhourse(world, owner)) return false;

        class_1498 horse = class_1299.field_6139.method_5883(world, class_3730.field_16471);
        if (horse == null) return false;

        // Place it on top of the target block.
        horse.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5);

        horse.method_5665(class_2561.method_43470("Dhourse"));
        horse.method_5880(true);

        // Saddle (best-effort)
        try {
            // If the saddle cannot be set, the horse still spawns unsaddled.
            horse.method_5673(class_1304.field_55946, class_1802.field_8175.method_7854());
        } catch (Throwable ignored) {}

        // Tag so our code can identify/manage it.
        try { horse.method_5780(DhourseManager.DHOURSE_TAG); } catch (Throwable ignored) {}

        // Make the Dhourse belong to this player and play nice with fulton mechanics.
        if (owner != null) {
            // Allying happens before the spawn call, so it is done even when the world refuses the
            // horse.
            try { AllyManager.markAllied(horse, owner); } catch (Throwable ignored) {}
        }

        // The caller gets the world's spawn result; false means the horse is not in the world.
        return world.method_8649(horse);
    }
}
