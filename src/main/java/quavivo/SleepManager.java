package quavivo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side sleep timers and boss hit counters, both keyed by entity UUID in concurrent maps.
 */
public class SleepManager {
    // Map of Entity UUID -> Wake up time (in game ticks)
    private static final Map<UUID, Long> SLEEPING_MOBS = new ConcurrentHashMap<>();
    public static final int BASE_SLEEP_DURATION = 200; // 10 seconds
    
    // Boss-specific: Triple-hit capture system
    public static final int BOSS_HITS_REQUIRED = 3;
    private static final Map<UUID, Integer> BOSS_HIT_COUNTER = new ConcurrentHashMap<>();

    public static void putToSleep(class_1308 mob, int durationTicks) {
        // Crucial Safety Check: Only run logic on the server side!
        if (mob.method_37908().field_9236) return;

        class_3218 world = (class_3218) mob.method_37908();
        // The wake time is an absolute server tick, e.g. tick 1000 plus 200 gives 1200. Calling
        // this again for a sleeping mob replaces its wake tick rather than extending it.
        long wakeUpTick = world.method_8503().method_3780() + durationTicks;
        
        // Track by UUID
        SLEEPING_MOBS.put(mob.method_5667(), wakeUpTick);

        // Freeze the mob
        mob.method_5977(true);
        mob.method_18800(0.0, 0.0, 0.0);
        mob.field_6007 = true;
    }

    /**
     * Removes the entry on either side, but only the server side re-enables the mob.
     */
    public static void wakeUp(class_1308 mob) {
        // 1. Remove from Map
        SLEEPING_MOBS.remove(mob.method_5667());

        // 2. Wake up the AI (Server side only)
        if (!mob.method_37908().field_9236) {
            mob.method_5977(false);
        }
    }

    // Check by UUID
    public static boolean isSleeping(UUID entityUuid) {
        return SLEEPING_MOBS.containsKey(entityUuid);
    }

    // Convenience overload for mob entities
    public static boolean isSleeping(class_1308 mob) {
        return isSleeping(mob.method_5667());
    }

    // Tick: wakes mobs whose sleep time has passed
    public static void tick(MinecraftServer server) {
        long currentTick = server.method_3780();
        
        // Check if any sleeping mobs need to wake up
        SLEEPING_MOBS.entrySet().removeIf(entry -> {
            UUID uuid = entry.getKey();
            long wakeUpTick = entry.getValue();
            
            // A mob wakes on the first tick at or after its wake tick. Entries whose mob is not
            // found in any world are dropped as well.
            if (currentTick >= wakeUpTick) {
                // Time to wake up! Find the mob and unfreeze it
                for (class_3218 world : server.method_3738()) {
                    class_1297 entity = world.method_66347(uuid);
                    if (entity instanceof class_1308 mob) {
                        mob.method_5977(false);
                        return true; // Remove from map
                    }
                }
                return true; // Mob not found, but remove from map anyway
            }
            return false;
        });
    }

    public static boolean isBossMob(class_1308 mob) {
        // Matches by substring of the type's string form, so any type whose name contains one of
        // these words counts as a boss.
        String entityName = mob.method_5864().toString().toLowerCase();
        return entityName.contains("dragon") || 
               entityName.contains("wither") || 
               entityName.contains("elder_guardian") || 
               entityName.contains("warden");
    }

    /**
     * Increments boss hit counter and returns true if boss should be captured (3 hits)
     */
    public static boolean tryHitBoss(class_1308 boss) {
        UUID uuid = boss.method_5667();
        int hits = BOSS_HIT_COUNTER.getOrDefault(uuid, 0) + 1;
        
        // A stored count never exceeds 2: the third hit removes the entry, so the next hit starts
        // again at 1.
        if (hits >= BOSS_HITS_REQUIRED) {
            BOSS_HIT_COUNTER.remove(uuid);
            return true; // Third hit - capture!
        } else {
            BOSS_HIT_COUNTER.put(uuid, hits);
            return false; // Not yet
        }
    }

    public static void clearBossHits(UUID uuid) {
        BOSS_HIT_COUNTER.remove(uuid);
    }

    // Removes a mob's sleep entry, e.g. when it dies
    public static void removeSleepingMob(UUID uuid) {
        SLEEPING_MOBS.remove(uuid);
    }
}
