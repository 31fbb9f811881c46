// Stand-in for Minecraft's Item (+ Settings, TooltipContext): only what the mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_1792 implements class_1935 {
    private static final Map<class_2248, class_1792> BLOCK_ITEMS = new HashMap<>();

    final int maxCount;
    final int maxDamage;
    private final class_5321<class_1792> registryKey;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.maxDamage = settings.maxDamage;
        this.registryKey = settings.registryKey;
    }

    static synchronized void putBlockItem(class_2248 block, class_1792 item) { BLOCK_ITEMS.put(block, item); }

    static synchronized class_1792 forBlock(class_2248 block) {
        class_1792 item = BLOCK_ITEMS.get(block);
        return item != null ? item : class_1802.field_8162;
    }

    /**
     * Use always answers PASS in this stub, while Minecraft's Item.use first tries the item's
     * consumable and equippable components.
     */
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) { return class_1269.field_5811; }

    public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }

    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) { return class_1269.field_5811; }

    public void method_67187(class_1799 stack, class_9635 context, class_10712 displayComponent, Consumer<class_2561> textConsumer, class_1836 type) {}

    public class_1799 method_7854() { return new class_1799(this); }

    @Override public class_1792 method_8389() { return this; }

    @Override public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id != null ? id.toString() : registryKey != null ? registryKey.method_29177().toString() : super.toString();
    }

    // Stand-in for Minecraft's Item.Settings: only what the mod calls.
    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;
        class_5321<class_1792> registryKey;

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public class_1793 method_7895(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxCount = 1;
            return this;
        }

        public class_1793 method_63686(class_5321<class_1792> key) {
            this.registryKey = key;
            return this;
        }
    }

    // Stand-in for Minecraft's Item.TooltipContext: only what the mod calls.
    public interface class_9635 {
        class_9635 field_51353 = new class_9635() {}; // DEFAULT
    }
}
