// Stand-in for Minecraft's ItemCooldownManager (per-item cooldowns in ticks): only what the mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, Integer> remaining = new HashMap<>();

    /**
     * Keyed by item; vanilla keys by the stack's cooldown group.
     */
    public boolean method_7904(class_1799 stack) {
        return remaining.getOrDefault(stack.method_7909(), 0) > 0;
    }

    public void method_62835(class_1799 stack, int ticks) {
        if (ticks > 0) remaining.put(stack.method_7909(), ticks);
        else remaining.remove(stack.method_7909());
    }

    /** Host: one tick passes; cooldowns count down and end at 0. */
    public void tick() {
        remaining.replaceAll((item, ticks) -> ticks - 1);
        remaining.values().removeIf(ticks -> ticks <= 0);
    }
}
