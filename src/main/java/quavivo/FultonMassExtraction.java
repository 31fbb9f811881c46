/*
 * Starts Fulton extractions for the player's allied mobs within 128 blocks, either all of them or
 * only those in one named group. Each candidate is claimed in FultonExtractionLocks by UUID,
 * frozen in place and given a FultonBalloonEntity. If creating or spawning the balloon throws, the
 * mob is instead captured at once through CapturedMobsManager and discarded.
 * CapturedMobsManager.canCapture is checked before the search and again for each locked mob, and
 * the loop stops at the first refusal. The returned number counts extractions started, not
 * finished.
 */
package quavivo;

import quavivo.entity.FultonBalloonEntity;
import quavivo.entity.FultonBalloonEntityType;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class FultonMassExtraction {
    
    private FultonMassExtraction() {
    }
    
    /**
     * A null player, or a null or blank group name, returns 0 before the world is read.
     */
    public static int extractDeployedAlliesByGroup(class_3222 player, String groupName) {
        if (player == null || groupName == null || groupName.trim().isEmpty()) return 0;
        
        class_3218 world = player.method_51469();
        if (world == null) return 0;
        
        if (!CapturedMobsManager.canCapture()) return 0;
        
        int started = 0;
        
        // The group name is trimmed once and compared ignoring case, so " Scouts " matches a mob
        // whose group is "scouts".
        String clean = groupName.trim();

        // The search box is the player's bounding box grown by 128 on every side; the predicate
        // accepts everything, and the checks below do the filtering.
        List<class_1308> nearby = world.method_8390(
            class_1308.class,
            player.method_5829().method_1014(128.0),
            e -> true
        );

        for (class_1308 mob : nearby) {
            if (mob == null || mob.method_31481() || !mob.method_5805()) continue;
            if (!AllyManager.isAlliedToPlayer(mob, player)) continue;
            
            // A group lookup that fails or returns null counts as no group, which never matches a
            // non-blank name.
            String mg = "";
            try {
                mg = CapturedMobsManager.groupOf(mob);
            } catch (Throwable ignored) {
                mg = "";
            }
            if (mg == null) mg = "";
            
            if (!mg.equalsIgnoreCase(clean)) continue;

            long nowTick = world.method_8503().method_3780();
            // A mob whose UUID is already locked is skipped; the current server tick is stored as
            // the lock value.
            if (!FultonExtractionLocks.tryLock(mob.method_5667(), nowTick)) continue;

            // Capacity can run out partway through the loop, so the lock just taken is released
            // and no further mobs are tried.
            if (!CapturedMobsManager.canCapture()) {
                FultonExtractionLocks.unlock(mob.method_5667());
                break;
            }

            // Prefer the balloon path: freeze the mob and attach a Fulton balloon to it.
            try {
                // AI is turned off and velocity set to zero so the mob holds still where the
                // balloon is placed; a failure here does not stop the balloon attempt.
                mob.method_5977(true);
                mob.method_18800(0.0, 0.0, 0.0);
                mob.field_6007 = true;
            } catch (Throwable ignored) {}

            try {
                FultonBalloonEntity balloon =
                    new FultonBalloonEntity(
                        FultonBalloonEntityType.TYPE, world
                    );
                // On this path the lock stays held, because this method never releases it after a
                // balloon is spawned.
                balloon.init(mob, player);
                balloon.method_5814(mob.method_23317(), mob.method_23318(), mob.method_23321());
                world.method_8649(balloon);
                started++;
            } catch (Throwable t) {
                // If balloon spawn fails, capture the mob instantly instead.
                boolean stored = CapturedMobsManager.captureMobSafely(mob, player.method_5667());
                // A successful instant capture also removes the mob from SleepManager and discards
                // it; a failed one turns AI back on and releases the lock so the mob can be tried
                // again.
                if (stored) {
                    try { SleepManager.removeSleepingMob(mob.method_5667()); } catch (Throwable ignored) {}
                    try { mob.method_31472(); } catch (Throwable ignored) {}
                    started++;
                } else {
                    try { mob.method_5977(false); } catch (Throwable ignored) {}
                    FultonExtractionLocks.unlock(mob.method_5667());
                }
            }
        }
        
        return started;
    }
    
    /**
     * Runs the same sequence as the group variant but without the group filter, so every living
     * allied mob in range is a candidate.
     */
    public static int extractAllDeployedAllies(class_3222 player) {
        if (player == null) return 0;
        
        class_3218 world = player.method_51469();
        if (world == null) return 0;
        
        if (!CapturedMobsManager.canCapture()) return 0;
        
        int started = 0;
        
        // All nearby allies count as deployed allies.
        List<class_1308> allies = world.method_8390(
            class_1308.class,
            player.method_5829().method_1014(128.0),
            e -> true
        );

        for (class_1308 mob : allies) {
            if (mob == null || mob.method_31481() || !mob.method_5805()) continue;
            if (!AllyManager.isAlliedToPlayer(mob, player)) continue;

            // The tick is read for each mob and stored as the lock value.
            long nowTick = world.method_8503().method_3780();
            if (!FultonExtractionLocks.tryLock(mob.method_5667(), nowTick)) continue;

            if (!CapturedMobsManager.canCapture()) {
                FultonExtractionLocks.unlock(mob.method_5667());
                break;
            }

            try {
                mob.method_5977(true);
                mob.method_18800(0.0, 0.0, 0.0);
                mob.field_6007 = true;
            } catch (Throwable ignored) {}

            try {
                FultonBalloonEntity balloon =
                    new FultonBalloonEntity(
                        FultonBalloonEntityType.TYPE, world
                    );
                balloon.init(mob, player);
                balloon.method_5814(mob.method_23317(), mob.method_23318(), mob.method_23321());
                world.method_8649(balloon);
                started++;
            } catch (Throwable t) {
                // This fallback runs when the balloon cannot be created or spawned: the mob is
                // captured directly, and on failure the freeze and the lock are undone.
                boolean stored = CapturedMobsManager.captureMobSafely(mob, player.method_5667());
                if (stored) {
                    try { SleepManager.removeSleepingMob(mob.method_5667()); } catch (Throwable ignored) {}
                    try { mob.method_31472(); } catch (Throwable ignored) {}
                    started++;
                } else {
                    try { mob.method_5977(false); } catch (Throwable ignored) {}
                    FultonExtractionLocks.unlock(mob.method_5667());
                }
            }
        }
        
        return started;
    }
}
