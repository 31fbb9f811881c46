/*
 * Shows a short visual for a deploy: the entity is placed on the target block, optionally moved
 * lower by setStartY, then moves straight up to the target height over a fixed number of ticks and
 * discards itself. initBlock or initStructure must be called first to set the target, and
 * setStartY after them picks where the rise begins, because setTarget resets the start to the
 * target's own height. initStructure may also spawn a wool indicator above the spot. Movement runs
 * only on the server, and the target, start height and age are saved, so a reloaded entity resumes
 * its rise.
 */
package quavivo.entity;

import quavivo.FultonDeploymentSettings;
import quavivo.FultonSleepExtractionSystem;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

/** Deploy marker: rises from under the deploy spot to it and removes itself (the blocks are already placed). */
public class FultonDeployEntity extends class_1297 {

    /**
     * blockId and structureName are only carried and saved; tick behaviour does not read them.
     */
    private String blockId;
    private String structureName;
    /**
     * A null target makes the entity discard itself on its next server tick.
     */
    private class_2338 targetPos;
    private double startY;
    private int age;

    /**
     * Rise length in ticks: three seconds at 20 ticks per second.
     */
    private static final int RISE_TICKS = 60;

    public FultonDeployEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
        this.method_5648(false);
    }

    public void initBlock(String blockId, class_2338 pos) {
        this.blockId = blockId;
        setTarget(pos);
    }

    /**
     * The name falls back to Structure when the compound or its Name is absent. The indicator goes
     * SY blocks above the target, at least one; for example, SY 5 at target y 64 puts it at y 69.
     * A failure while spawning it is only logged and does not stop this method.
     */
    public void initStructure(class_2487 structureNbt, class_2338 target, class_3222 player) {
        this.structureName = structureNbt == null ? "Structure" : structureNbt.method_10558("Name").orElse("Structure");
        setTarget(target);
        if (target != null && FultonDeploymentSettings.isWoolEnabled(player)) {
            try {
                int height = structureNbt == null ? 1 : Math.max(1, structureNbt.method_10550("SY").orElse(1));
                FultonWoolIndicatorEntity wool = new FultonWoolIndicatorEntity(FultonWoolIndicatorEntityType.TYPE, this.method_37908());
                wool.method_5814(target.method_10263() + 0.5, target.method_10264() + height, target.method_10260() + 0.5);
                this.method_37908().method_8649(wool);
            } catch (Throwable t) {
                FultonSleepExtractionSystem.LOGGER.warn("Failed to spawn deploy indicator: {}", t.toString());
            }
        }
    }

    /**
     * Call after an init method. It resets age so the rise starts over, and it moves the entity
     * only when a target exists. A start above the target makes the entity sink instead, since the
     * interpolation follows the sign of the difference.
     */
    public void setStartY(double y) {
        this.startY = y;
        this.age = 0;
        if (this.targetPos != null) {
            this.method_5814(this.targetPos.method_10263() + 0.5, y, this.targetPos.method_10260() + 0.5);
        }
    }

    /**
     * Stores an immutable copy and sets startY to the target's y, so without setStartY the rise
     * has zero length and the entity sits in place for RISE_TICKS before it goes.
     */
    private void setTarget(class_2338 pos) {
        this.targetPos = pos == null ? null : pos.method_10062();
        if (pos != null) {
            this.startY = pos.method_10264();
            this.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        }
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        this.blockId = nbt.method_10558("BlockId").orElse(null);
        this.structureName = nbt.method_10558("StructureName").orElse(null);
        // StartY is stored as a string, which keeps the full double; when it is absent the current
        // y is used as the start.
        this.startY = nbt.method_10558("StartY").map(Double::parseDouble).orElse(this.method_23318());
        this.age = nbt.method_10550("Age").orElse(0);
        // The target is restored only when all three coordinates exist; otherwise a freshly loaded
        // entity keeps a null target and discards itself.
        if (nbt.method_10545("Tx") && nbt.method_10545("Ty") && nbt.method_10545("Tz")) {
            this.targetPos = new class_2338(nbt.method_10550("Tx").orElse(0), nbt.method_10550("Ty").orElse(0),
                    nbt.method_10550("Tz").orElse(0));
        }
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (this.blockId != null) nbt.method_10582("BlockId", this.blockId);
        if (this.structureName != null) nbt.method_10582("StructureName", this.structureName);
        nbt.method_10582("StartY", Double.toString(this.startY));
        nbt.method_10569("Age", this.age);
        if (this.targetPos != null) {
            nbt.method_10569("Tx", this.targetPos.method_10263());
            nbt.method_10569("Ty", this.targetPos.method_10264());
            nbt.method_10569("Tz", this.targetPos.method_10260());
        }
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    @Override
    public void method_5773() {
        super.method_5773();

        // The client returns here, so age and movement advance only on the server.
        if (this.method_37908().field_9236) return;
        class_3218 world = (class_3218) this.method_37908();

        this.age++;
        if (this.targetPos == null) {
            this.method_31472();
            return;
        }

        double endY = this.targetPos.method_10264();
        // Linear interpolation with progress = age / 60, capped at 1. Example: start 50, end 64
        // and age 30 give 50 + 14 × 0.5 = 57.
        double progress = Math.min(1.0, this.age / (double) RISE_TICKS);
        double y = this.startY + (endY - this.startY) * progress;
        this.method_5814(this.targetPos.method_10263() + 0.5, y, this.targetPos.method_10260() + 0.5);
        // Velocity is zeroed every tick, so only the position set above moves the entity.
        this.method_18799(class_243.field_1353);
        this.field_6007 = true;

        try {
            // The sound plays once, on the first tick, at the target height, and the particles
            // appear on the arrival tick. Errors in these effects are swallowed, so the discard
            // below still runs.
            if (this.age == 1) {
                world.method_43128(null, this.method_23317(), endY, this.method_23321(),
                        FultonSleepExtractionSystem.BALLOON_EXTRACTION_SOUND, class_3419.field_15245, 0.8f, 0.9f);
            }
            if (progress >= 1.0) {
                world.method_65096(class_2398.field_11203, this.method_23317(), endY + 0.5, this.method_23321(), 8,
                        0.25, 0.25, 0.25, 0.02);
            }
        } catch (Throwable ignored) {
        }

        // Removal comes after the effects, so the arrival particles are spawned on the final tick.
        if (progress >= 1.0) {
            this.method_31472();
        }
    }

    public boolean method_5863() {
        return false;
    }
}
