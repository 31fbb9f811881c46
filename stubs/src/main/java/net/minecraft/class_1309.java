// Stand-in for Minecraft's LivingEntity (health, damage, death, equipment and hands): only what the mod calls.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private float health;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    /** deathTime: ticks since death (vanilla removes a dead mob after 20) */
    public int field_6213;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.health = method_6063();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_5805() && !method_31481() && !(this instanceof class_1657) && ++field_6213 >= 20) {
            method_31472();
        }
    }

    /** getMaxHealth: 20 for every living entity of the stand-in. */
    public float method_6063() {
        return 20.0f;
    }

    /** getHealth */
    public float method_6032() {
        return health;
    }

    /** setHealth (clamped to 0..max) */
    public void method_6033(float health) {
        this.health = Math.max(0.0f, Math.min(health, method_6063()));
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0f;
    }

    @Override
    public boolean method_5863() {
        return !method_31481();
    }

    /** damage: reduces health (dead at 0); false if removed, dead or the amount is not positive. */
    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!method_5805() || amount <= 0.0f) {
            return false;
        }
        method_6033(health - amount);
        return true;
    }

    /** getEquippedStack */
    public class_1799 method_6118(class_1304 slot) {
        class_1799 stack = equipment.get(slot);
        return stack != null ? stack : class_1799.field_8037;
    }

    /** equipStack */
    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) {
        return method_6118(slotOf(hand));
    }

    /** setStackInHand */
    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(slotOf(hand), stack);
    }

    private static class_1304 slotOf(class_1268 hand) {
        return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171;
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        nbt.method_10583("Health").ifPresent(this::method_6033);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10548("Health", health);
    }
}
