/*
 * Marker entity that floats in place, counts server ticks, refuses all damage and discards itself
 * after LIFETIME_TICKS.
 */
package quavivo.entity;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;

/** Marks a structure deploy spot for a short while, then removes itself. */
public class FultonWoolIndicatorEntity extends class_1297 {

    /**
     * Saved with the entity, so a reloaded marker continues its count instead of restarting.
     */
    private int age;

    private static final int LIFETIME_TICKS = 100;

    public FultonWoolIndicatorEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
        this.method_5648(false);
        // Gravity is turned off, so the marker stays at the height where it was placed.
        this.method_5875(true);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        this.age = nbt.method_10550("Age").orElse(0);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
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
        // Pre-increment, so the check sees the new age: removal happens on the 100th server tick,
        // five seconds at 20 ticks per second.
        if (++this.age >= LIFETIME_TICKS) {
            this.method_31472();
        }
    }

    public boolean method_5863() {
        return false;
    }
}
