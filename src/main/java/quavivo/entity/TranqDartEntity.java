/*
 * Thrown projectile that, when it hits a mob on the server, passes it to SleepManager to be put to
 * sleep for the base duration. Boss mobs go through SleepManager.tryHitBoss first and sleep only
 * when it returns true. Errors from SleepManager are logged and do not stop the dart. The dart
 * discards itself on any collision on the server and refuses all damage.
 */
package quavivo.entity;

import quavivo.FultonSleepExtractionSystem;
import quavivo.SleepManager;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_3218;
import net.minecraft.class_3857;
import net.minecraft.class_3966;

/** Tranquilizer dart fired by the tranq pistol: puts the mob it hits to sleep, deals no damage. */
public class TranqDartEntity extends class_3857 {

    // Shown in flight as an arrow.
    private static final class_1792 DART_ITEM = class_1802.field_8107;

    public TranqDartEntity(class_1299<? extends TranqDartEntity> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Constructor used when firing: it is bound to the owner and uses the registered dart type
     * with an arrow stack as its item.
     */
    public TranqDartEntity(class_1937 world, class_1309 owner) {
        super(FultonSleepExtractionSystem.TRANQ_DART_ENTITY_TYPE, owner, world, new class_1799(DART_ITEM));
    }

    @Override
    protected class_1792 method_16942() {
        return DART_ITEM;
    }

    @Override
    protected void method_7454(class_3966 hit) {
        super.method_7454(hit);
        if (this.method_37908().field_9236) return;
        // Only mob entities are affected; players and other targets get nothing beyond the
        // superclass handling.
        if (!(hit.method_17782() instanceof class_1308 mob)) return;
        try {
            if (SleepManager.isBossMob(mob)) {
                // Bosses only fall asleep on the third dart.
                if (SleepManager.tryHitBoss(mob)) {
                    SleepManager.putToSleep(mob, SleepManager.BASE_SLEEP_DURATION);
                }
            } else {
                SleepManager.putToSleep(mob, SleepManager.BASE_SLEEP_DURATION);
            }
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Tranq dart hit failed: {}", t.toString());
        }
    }

    @Override
    protected void method_7488(class_239 hitResult) {
        // The superclass runs first, so the entity hit handling above happens before the dart is
        // removed; removal is done only on the server.
        super.method_7488(hitResult);
        if (!this.method_37908().field_9236) {
            this.method_31472();
        }
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }
}
