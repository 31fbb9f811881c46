/*
 * Server-ticked balloon that lifts a mob and then hands it to capture storage. init records the
 * mob and owner UUIDs. Each tick looks the mob up again and keeps it only while it is sleeping, a
 * class_1296, or allied to the online owner; it then holds the balloon above the mob, raises the
 * mob and plays effects. After the minimum delay, once time runs out or the mob is high above the
 * ground, it captures the mob once through CapturedMobsManager unless tagged FultonDiscardOnly,
 * releases the mob's extraction lock and removes itself. Failures in the eligibility, movement or
 * effect steps switch to immediate capture.
 */
package quavivo.entity;

import quavivo.AllyManager;
import quavivo.CapturedMobsManager;
import quavivo.FultonExtractionLocks;
import quavivo.FultonSleepExtractionSystem;
import quavivo.SleepManager;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2902;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

public class FultonBalloonEntity extends class_1297 {

    /**
     * Kept as UUIDs and resolved through the world each tick; a null target makes the first server
     * tick remove the balloon.
     */
    private UUID target;
    private UUID owner;
    /**
     * Server ticks since spawn; saved so a reloaded balloon resumes its timing instead of
     * restarting.
     */
    private int age;

    /**
     * At 20 ticks per second, 120 ticks is a six-second lift, and 12 ticks is the minimum before
     * finishing.
     */
    private static final int LIFT_TICKS = 120;
    private static final int MIN_CAPTURE_DELAY_TICKS = 12;
    /**
     * Per-tick rise of the mob in blocks: 0.10 over 120 ticks lifts it about 12 blocks.
     */
    private static final double SPEED = 0.10;
    private static final double BALLOON_OFFSET_Y = 2.6;

    /**
     * Guards storage so it runs at most once; it is saved, so a reload after the attempt only
     * removes the balloon.
     */
    private boolean captureAttempted;
    /**
     * Set when a guarded step throws; it skips the minimum delay and forces the finish check to
     * pass.
     */
    private boolean fallbackImmediateCapture;

    public FultonBalloonEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
        this.method_5648(false);
    }

    /**
     * Leaves target unset when the mob is null or removed or the player is null, so the first tick
     * finds no mob and removes the balloon; otherwise it moves the balloon to the mob's position.
     */
    public void init(class_1308 mob, class_3222 player) {
        try {
            if (mob == null || mob.method_31481()) {
                this.fallbackImmediateCapture = false;
                return;
            }
            if (player == null) {
                this.fallbackImmediateCapture = false;
                return;
            }
            this.target = mob.method_5667();
            this.owner = player.method_5667();
            this.method_5814(mob.method_23317(), mob.method_23318(), mob.method_23321());
        } catch (Throwable t) {
            this.fallbackImmediateCapture = false;
        }
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {

    }

    @Override
    protected void method_5749(class_2487 nbt) {
        this.target = nbt.method_10558("Target").map(UUID::fromString).orElse(null);
        this.owner = nbt.method_10558("Owner").map(UUID::fromString).orElse(null);
        this.age = nbt.method_10550("Age").orElse(0);
        this.captureAttempted = nbt.method_10577("CaptureAttempted").orElse(false);
        this.fallbackImmediateCapture = nbt.method_10577("FallbackImmediateCapture").orElse(false);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (this.target != null) nbt.method_10582("Target", this.target.toString());
        if (this.owner != null) nbt.method_10582("Owner", this.owner.toString());
        nbt.method_10569("Age", this.age);
        nbt.method_10556("CaptureAttempted", this.captureAttempted);
        nbt.method_10556("FallbackImmediateCapture", this.fallbackImmediateCapture);
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // Fulton balloons are not damageable by normal gameplay (including fall damage).
        // They should only disappear via server ticking logic.
        return false;
    }

    @Override
    public void method_5773() {
        super.method_5773();

        // Client copies run only the base tick; all lifting and capture happens on the server.
        if (this.method_37908().field_9236) return;
        class_3218 world = (class_3218) this.method_37908();

        this.age++;

        class_1308 mob = null;
        try {
            var e = this.target == null ? null : world.method_66347(this.target);
            if (e instanceof class_1308 m) mob = m;
        } catch (Throwable ignored) {
            this.method_31472();
            return;
        }

        // When the mob is missing or removed, the lock held on the target UUID is released, then
        // the balloon is removed.
        if (mob == null || mob.method_31481()) {
            try {
                if (this.target != null) {
                    FultonExtractionLocks.unlock(this.target);
                }
            } catch (Throwable ignored) {
            }
            this.method_31472();
            return;
        }

        // If the mob is no longer valid for extraction, cancel.
        boolean eligible = true;
        boolean alliedToOwner = false;
        try {
            // Eligible means sleeping per SleepManager or an instance of class_1296. The owner is
            // looked up among online players, so an offline owner never makes the mob allied.
            eligible = SleepManager.isSleeping(mob) || mob instanceof class_1296;

            // Allies are eligible for Fulton extraction (keep balloon attached while ascending).

            if (this.owner != null) {
                var p = world.method_8503().method_3760().method_14602(this.owner);
                if (p != null) {
                    alliedToOwner = AllyManager.isAlliedToPlayer(mob, p);
                }
            }
        } catch (Throwable t) {
            // If eligibility checks fail, treat the mob as eligible and capture immediately.
            eligible = true;
            alliedToOwner = true;
            this.fallbackImmediateCapture = true;
        }
        // When neither condition holds, the code calls method_5977(false) on the mob, releases its
        // lock and removes the balloon without capture.
        if (!eligible && !alliedToOwner) {
            try {
                mob.method_5977(false);
                FultonExtractionLocks.unlock(mob.method_5667());
            } catch (Throwable ignored) {
            }
            this.method_31472();
            return;
        }

        // Keep balloon positioned above mob and hold the mob up.
        try {
            // The balloon sits 2.6 blocks above the mob. The mob is moved up by SPEED each tick
            // with its velocity zeroed and field_6017 reset, so the position set here is the only
            // lift.
            this.method_5814(mob.method_23317(), mob.method_23318() + BALLOON_OFFSET_Y, mob.method_23321());
            this.field_6007 = true;

            mob.method_5814(mob.method_23317(), mob.method_23318() + SPEED, mob.method_23321());
            mob.method_18799(class_243.field_1353);
            mob.field_6007 = true;
            mob.field_6017 = 0.0;
        } catch (Throwable t) {
            this.fallbackImmediateCapture = true;
        }

        // Particles / sounds while lifting
        try {
            // Bubbles appear every 3rd tick and a rising column every 10th. A full-volume sound
            // plays on the first tick, with a quieter, higher-pitched repeat every 20th tick. At
            // tick 30, all of the 3-, 5- and 10-tick effects fire.
            if (this.age % 3 == 0) {
                world.method_65096(class_2398.field_11204, mob.method_23317(), mob.method_23318() + 0.4, mob.method_23321(), 4,
                        0.22, 0.18, 0.22, 0.01);
                world.method_65096(class_2398.field_11203, mob.method_23317(), mob.method_23318() + 0.9, mob.method_23321(), 1,
                        0.12, 0.12, 0.12, 0.0);
            }
            if (this.age % 5 == 0) {
                world.method_65096(class_2398.field_11207, this.method_23317(), this.method_23318() - 0.3, this.method_23321(), 2,
                        0.12, 0.12, 0.12, 0.0);
            }
            if (this.age % 10 == 0) {
                for (int i = 0; i < 5; i++) {
                    world.method_65096(class_2398.field_11204, mob.method_23317(), mob.method_23318() + 1.2 + (i * 0.35), mob.method_23321(), 1,
                            0.06, 0.06, 0.06, 0.0);
                }
            }
            if (this.age == 1) {
                world.method_43128(null, mob.method_23317(), mob.method_23318(), mob.method_23321(), FultonSleepExtractionSystem.FULTON_CHICKEN_SOUND,
                        class_3419.field_15248, 1.0f, 1.0f);
            }
            if (this.age % 20 == 0) {
                world.method_43128(null, mob.method_23317(), mob.method_23318(), mob.method_23321(), FultonSleepExtractionSystem.FULTON_CHICKEN_SOUND,
                        class_3419.field_15248, 0.25f, 1.35f);
            }
        } catch (Throwable t) {
            this.fallbackImmediateCapture = true;
        }

        // Before tick 12, the mob keeps rising without finishing unless a fallback is pending.
        if (this.age < MIN_CAPTURE_DELAY_TICKS && !this.fallbackImmediateCapture) {
            return;
        }

        // Determine whether we should finish (time elapsed or mob high above ground)
        boolean shouldFinish;
        try {
            // Finishes at tick 120, when the mob is more than 60 blocks above the heightmap top at
            // its column, or on fallback; with a top of 64, a mob at Y 124.5 finishes early. A
            // failed height lookup also finishes.
            int top = world.method_8624(class_2902.class_2903.field_13202, (int) Math.floor(mob.method_23317()), (int) Math.floor(mob.method_23321()));
            shouldFinish = this.age >= LIFT_TICKS || mob.method_23318() > top + 60 || this.fallbackImmediateCapture;
        } catch (Throwable t) {
            shouldFinish = true;
        }
        if (!shouldFinish) return;

        // Capture once
        if (this.captureAttempted) {
            this.method_31472();
            return;
        }
        this.captureAttempted = true;

        // A FultonDiscardOnly command tag on the balloon skips storage; the mob then takes the
        // stored branch below and is removed.
        boolean discardOnly = false;
        try {
            discardOnly = this.method_5752().contains("FultonDiscardOnly");
        } catch (Throwable ignored) {
        }

        boolean stored = false;
        if (!discardOnly) {
            try {
                // Propagate the mob's group onto it as a command tag.
                try {
                    // A non-empty group name is added to the mob as a "FultonGroup:" command tag
                    // before captureMobSafely runs.
                    String g = CapturedMobsManager.groupOf(mob);
                    if (g != null && !g.isEmpty()) {
                        try {
                            mob.method_5752().add("FultonGroup:" + g);
                        } catch (Throwable ignored2) {
                        }
                    }
                } catch (Throwable ignored) {
                }

                stored = CapturedMobsManager.captureMobSafely(mob, this.owner);
            } catch (Throwable ignored) {
                stored = false;
            }
        }

        // When not stored, the code releases the lock and calls method_5977(false), leaving the
        // mob in the world.
        if (!stored && !discardOnly) {
            // couldn't store - drop mob back to world (allow gravity)
            try {
                FultonExtractionLocks.unlock(mob.method_5667());
                mob.method_5977(false);
            } catch (Throwable ignored) {
            }
        } else {
            // In the stored or discard-only case, effects, removal from SleepManager, lock release
            // and mob removal are each wrapped separately, so one failure does not skip the rest.
            try {
                world.method_65096(class_2398.field_11203, mob.method_23317(), mob.method_23318() + mob.method_17682() + 0.4, mob.method_23321(), 12, 0.25, 0.25, 0.25, 0.02);
                world.method_43128(null, mob.method_23317(), mob.method_23318(), mob.method_23321(), FultonSleepExtractionSystem.FULTON_EXTRACTION_SOUND, class_3419.field_15248, 0.9f, 1.2f);
            } catch (Throwable ignored) {
            }

            try {
                SleepManager.removeSleepingMob(mob.method_5667());
            } catch (Throwable ignored) {
            }

            try {
                FultonExtractionLocks.unlock(mob.method_5667());
            } catch (Throwable ignored) {
            }

            try {
                mob.method_31472();
            } catch (Throwable ignored) {
            }
        }

        // Every finish pass ends by removing the balloon, whatever the outcome.
        this.method_31472();
    }

    public boolean method_5863() {
        return false;
    }
}
