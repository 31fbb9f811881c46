/*
 * Moves one mob, found by UUID, in a straight line from its current height to one block above a
 * target block, then releases it. attachMob records the mob and the target and resets the timer;
 * FultonMobDeployUtil.attach calls it and then spawns the carrier. Each server tick looks the mob
 * up, sets its position along the path and clears its velocity and fall distance. On arrival the
 * mob is put on the end point, gravity is turned back on, AI is re-enabled for mob types, and the
 * carrier discards itself; if the mob can't be found, the carrier just removes itself.
 */
package quavivo.entity;

import quavivo.FultonSleepExtractionSystem;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

/** Carries a deployed mob up from under the deploy spot to the surface, then hands it back its AI and gravity. */
public class FultonMobDeployCarrierEntity extends class_1297 {

    /**
     * Only the UUID is kept, so the mob is looked up again on every tick and after a reload.
     */
    private UUID mobUuid;
    private int targetX;
    private int targetY;
    private int targetZ;
    private double startY;
    private int age;

    /**
     * The moving phase ends as soon as either bound is reached; with these values, the 80-tick
     * lift reaches its end first.
     */
    private static final int LIFT_TICKS = 80;
    private static final int MAX_AGE_TICKS = 400;

    public FultonMobDeployCarrierEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
        this.method_5648(false);
    }

    /**
     * attachMob overwrites this value, so it only has an effect when called after attachMob.
     */
    public void initTargetY(int y) {
        this.targetY = y;
    }

    /** Takes the mob in charge; it ends at pos + (0.5, 1.0, 0.5). */
    public void attachMob(class_1297 mob, class_2338 pos) {
        // startY is the mob's current y, so the lift begins wherever the mob stands; the carrier
        // itself sits one mob height above, centred on the target column.
        this.mobUuid = mob.method_5667();
        this.targetX = pos.method_10263();
        this.targetY = pos.method_10264();
        this.targetZ = pos.method_10260();
        this.startY = mob.method_23318();
        this.age = 0;
        this.method_5814(pos.method_10263() + 0.5, mob.method_23318() + mob.method_17682(), pos.method_10260() + 0.5);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        this.mobUuid = nbt.method_10558("Mob").map(UUID::fromString).orElse(null);
        this.targetX = nbt.method_10550("Tx").orElse(0);
        this.targetY = nbt.method_10550("Ty").orElse(0);
        this.targetZ = nbt.method_10550("Tz").orElse(0);
        // A missing StartY falls back to the carrier's own y, which is a mob height above the mob.
        this.startY = nbt.method_10558("StartY").map(Double::parseDouble).orElse(this.method_23318());
        this.age = nbt.method_10550("Age").orElse(0);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (this.mobUuid != null) nbt.method_10582("Mob", this.mobUuid.toString());
        nbt.method_10569("Tx", this.targetX);
        nbt.method_10569("Ty", this.targetY);
        nbt.method_10569("Tz", this.targetZ);
        nbt.method_10582("StartY", Double.toString(this.startY));
        nbt.method_10569("Age", this.age);
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    @Override
    public void method_5773() {
        super.method_5773();

        if (this.method_37908().field_9236) return;
        class_3218 world = (class_3218) this.method_37908();

        this.age++;

        // If the lookup gives null or the mob has been removed, the carrier ends at once and
        // leaves the mob where it is.
        class_1297 mob = this.mobUuid == null ? null : world.method_66347(this.mobUuid);
        if (mob == null || mob.method_31481()) {
            this.method_31472();
            return;
        }

        double x = this.targetX + 0.5;
        double z = this.targetZ + 0.5;
        // The end point is one block above the target and centred, so target (10, 64, -3) gives
        // (10.5, 65.0, -2.5).
        double endY = this.targetY + 1.0;
        double progress = Math.min(1.0, this.age / (double) LIFT_TICKS);

        // Example: start 40, end 65 and age 40 give progress 0.5 and y = 40 + 25 × 0.5 = 52.5.
        if (progress < 1.0 && this.age < MAX_AGE_TICKS) {
            double y = this.startY + (endY - this.startY) * progress;
            mob.method_5814(x, y, z);
            mob.method_18799(class_243.field_1353);
            mob.field_6007 = true;
            // Fall distance is cleared each tick, so the movement builds up no fall damage.
            mob.field_6017 = 0.0;
            this.method_5814(x, y + mob.method_17682(), z);
            this.method_18799(class_243.field_1353);
            this.field_6007 = true;
            try {
                // Particles appear at the mob's feet every third tick, and the sound plays once on
                // the first tick. Errors in these effects are swallowed, so the lift continues.
                if (this.age % 3 == 0) {
                    world.method_65096(class_2398.field_11204, x, y, z, 3, 0.18, 0.10, 0.18, 0.01);
                }
                if (this.age == 1) {
                    world.method_43128(null, x, endY, z, FultonSleepExtractionSystem.BALLOON_EXTRACTION_SOUND,
                            class_3419.field_15245, 0.8f, 1.0f);
                }
            } catch (Throwable ignored) {
            }
            return;
        }

        // Arrived: put the mob on the spot and give it back its AI and gravity.
        mob.method_5859(x, endY, z);
        mob.method_18799(class_243.field_1353);
        // Both flags are cleared unconditionally, so every carried mob ends with gravity on, and
        // mob types end with AI on, whatever they had before the lift.
        mob.method_5875(false);
        mob.field_6017 = 0.0;
        if (mob instanceof class_1308 m) {
            m.method_5977(false);
        }
        this.method_31472();
    }

    public boolean method_5863() {
        return false;
    }
}
