/*
 * Shows the visible part of an area extraction. init places the entity over the box's minimum
 * corner at the structure's height, and each server tick moves it up by a fixed step. It spawns
 * particles every few ticks and plays a sound at the start, and it discards itself after a tick
 * limit or once it is far above the terrain. Name and block count are read from the structure
 * compound and saved with the entity, but the movement does not use them.
 */
package quavivo.entity;

import quavivo.FultonSleepExtractionSystem;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2902;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

/** Shows an area extraction: rises from over the box's corner and removes itself (the structure is stored elsewhere). */
public class FultonStructureLiftEntity extends class_1297 {

    private String name;
    private int blockCount;
    /**
     * Saved with the entity, but the tick works from the current position, not from this.
     */
    private class_2338 originPos;
    private int age;

    /**
     * 100 ticks at 0.14 blocks per tick is a 14-block rise, unless the height limit ends it first.
     */
    private static final int LIFT_TICKS = 100;
    private static final double SPEED = 0.14;

    public FultonStructureLiftEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
        this.method_5648(false);
    }

    public void init(class_2487 structure, class_2338 minCorner) {
        this.name = structure == null ? "Structure" : structure.method_10558("Name").orElse("Structure");
        // The size of the Blocks list, or 0 when it is absent; it is only recorded.
        this.blockCount = structure == null ? 0 : structure.method_10554("Blocks").map(l -> l.size()).orElse(0);
        this.originPos = minCorner == null ? null : minCorner.method_10062();
        if (minCorner != null) {
            // The entity starts SY blocks above the corner, at least one; for example, corner y 70
            // and SY 12 start it at y 82. With a null corner it keeps its spawn position.
            int height = structure == null ? 1 : Math.max(1, structure.method_10550("SY").orElse(1));
            this.method_5814(minCorner.method_10263() + 0.5, minCorner.method_10264() + height, minCorner.method_10260() + 0.5);
        }
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        this.name = nbt.method_10558("Name").orElse("Structure");
        this.blockCount = nbt.method_10550("BlockCount").orElse(0);
        // Age is restored so a reloaded lift continues its count, and the origin is restored only
        // when all three coordinates exist.
        this.age = nbt.method_10550("Age").orElse(0);
        if (nbt.method_10545("Ox") && nbt.method_10545("Oy") && nbt.method_10545("Oz")) {
            this.originPos = new class_2338(nbt.method_10550("Ox").orElse(0), nbt.method_10550("Oy").orElse(0),
                    nbt.method_10550("Oz").orElse(0));
        }
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (this.name != null) nbt.method_10582("Name", this.name);
        nbt.method_10569("BlockCount", this.blockCount);
        nbt.method_10569("Age", this.age);
        if (this.originPos != null) {
            nbt.method_10569("Ox", this.originPos.method_10263());
            nbt.method_10569("Oy", this.originPos.method_10264());
            nbt.method_10569("Oz", this.originPos.method_10260());
        }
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

        // The position is stepped directly and velocity zeroed, so the entity rises exactly SPEED
        // per tick.
        this.method_5814(this.method_23317(), this.method_23318() + SPEED, this.method_23321());
        this.method_18799(class_243.field_1353);
        this.field_6007 = true;

        try {
            // Particles appear 0.2 below the entity every third tick, and the sound plays once on
            // tick 1. Errors in these effects are ignored.
            if (this.age % 3 == 0) {
                world.method_65096(class_2398.field_11204, this.method_23317(), this.method_23318() - 0.2, this.method_23321(), 3,
                        0.18, 0.10, 0.18, 0.01);
            }
            if (this.age == 1) {
                world.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), FultonSleepExtractionSystem.BALLOON_EXTRACTION_SOUND,
                        class_3419.field_15245, 0.8f, 1.15f);
            }
        } catch (Throwable ignored) {
        }

        boolean finish;
        try {
            // The lift ends once the entity is more than 70 blocks above the heightmap top of its
            // column; for example, top 64 ends it above y 134. If the lookup throws, only the tick
            // limit applies.
            int top = world.method_8624(class_2902.class_2903.field_13202, (int) Math.floor(this.method_23317()), (int) Math.floor(this.method_23321()));
            finish = this.age >= LIFT_TICKS || this.method_23318() > top + 70;
        } catch (Throwable t) {
            finish = this.age >= LIFT_TICKS;
        }
        if (finish) {
            this.method_31472();
        }
    }

    public boolean method_5863() {
        return false;
    }
}
