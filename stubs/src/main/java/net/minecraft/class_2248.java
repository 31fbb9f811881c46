// Stand-in for Minecraft's Block (a block type with its interned states): only what the mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2248 extends class_4970 implements class_1935 {
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        this.defaultState = stateOf(new LinkedHashMap<>());
    }

    // The one state of this block with these property values.
    final synchronized class_2680 stateOf(Map<class_2769<?>, Comparable<?>> entries) {
        return states.computeIfAbsent(new HashMap<>(entries), e -> new class_2680(this, entries));
    }

    protected final void method_9590(class_2680 state) { this.defaultState = state; }

    public final class_2680 method_9564() { return defaultState; }

    @Override public class_1792 method_8389() { return class_1792.forBlock(this); }

    /** Host: the block entity this block keeps at {@code pos}; none for a plain block. */
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) { return null; }

    @Override public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
