// Stand-in for Minecraft's ItemStack (item, count, damage): only what the mod calls.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0); // EMPTY

    private final class_1792 item;
    private int count;
    private int damage;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public void method_7939(int count) { if (this != field_8037) this.count = count; }

    public void method_7934(int amount) { method_7939(count - amount); }

    public void method_7933(int amount) { method_7939(count + amount); }

    public int method_7914() { return method_7960() ? 64 : item.maxCount; }

    public int method_7936() { return method_7960() ? 0 : item.maxDamage; }

    public boolean method_7963() { return method_7936() > 0; }

    public int method_7919() { return damage; }

    public void method_7974(int damage) { if (this != field_8037) this.damage = Math.max(0, Math.min(damage, method_7936())); }

    // Adds damage (not for creative players); at max damage the stack breaks: one item is used up.
    public void method_61653(int amount, class_1657 player) {
        // Unlike Minecraft, no enchantment lowers the amount here, and the damage is applied
        // without checking which side the world is on.
        if (!method_7963() || amount <= 0) return;
        if (player != null && player.method_31549().field_7477) return;
        int next = damage + amount;
        if (next >= method_7936()) {
            method_7934(1);
            damage = 0;
        } else {
            damage = next;
        }
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        return copy;
    }

    /**
     * Only the item and the damage are compared, because this stub's stacks carry no other
     * components; Minecraft compares the whole component map.
     */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && a.damage == b.damage;
    }

    // The vanilla item NBT shape: {id, count, components: {"minecraft:damage"}}.
    class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", String.valueOf(class_7923.field_41178.method_10221(method_7909())));
        nbt.method_10569("count", method_7947());
        if (damage > 0) {
            class_2487 components = new class_2487();
            components.method_10569("minecraft:damage", damage);
            nbt.method_10566("components", components);
        }
        return nbt;
    }

    static class_1799 fromNbt(class_2487 nbt) {
        String id = nbt.method_10558("id").orElse("");
        class_2960 itemId;
        try {
            itemId = class_2960.method_60654(id);
        } catch (IllegalArgumentException e) {
            return field_8037;
        }
        if (!class_7923.field_41178.method_10250(itemId)) return field_8037;
        class_1799 stack = new class_1799(class_7923.field_41178.method_63535(itemId), nbt.method_10550("count").orElse(1));
        stack.method_7974(nbt.method_10562("components").flatMap(c -> c.method_10550("minecraft:damage")).orElse(0));
        return stack;
    }

    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
