// Stand-in for Minecraft's ChestBlockEntity (27 slots, saved under "Items"): only what the mod calls.
package net.minecraft;

public class class_2595 extends class_2586 implements class_1263 {
    private final class_1799[] slots = new class_1799[27];

    public class_2595(class_2338 pos, class_2680 state) {
        super("minecraft:chest", pos, state);
        method_5448();
    }

    @Override public int method_5439() { return slots.length; }

    @Override public class_1799 method_5438(int slot) { return slots[slot]; }

    @Override public void method_5447(int slot, class_1799 stack) {
        // The stack is stored as given, with no cap on its count, unlike Minecraft's chest, which
        // trims it to the slot's maximum.
        slots[slot] = stack == null ? class_1799.field_8037 : stack;
        method_5431();
    }

    @Override public void method_5448() { java.util.Arrays.fill(slots, class_1799.field_8037); }

    @Override protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        method_5448();
        for (class_2520 e : nbt.method_10554("Items").orElse(new class_2499())) {
            if (!(e instanceof class_2487 item)) continue;
            int slot = item.method_10571("Slot").orElse((byte) -1) & 255;
            class_1799 stack = class_1799.fromNbt(item);
            if (slot < slots.length && !stack.method_7960()) slots[slot] = stack;
        }
    }

    @Override protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 items = new class_2499();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].method_7960()) continue;
            class_2487 item = slots[i].toNbt();
            item.method_10567("Slot", (byte) i);
            items.add(item);
        }
        nbt.method_10566("Items", items);
    }
}
