// Stand-in for Minecraft's BlockState (immutable, interned per block and property values): only what the mod calls.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> entries;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
        this.block = block;
        this.entries = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    public class_2248 method_26204() { return block; }

    /**
     * Only plain air counts here, while Minecraft's isAir is also true for cave air and void air.
     */
    public boolean method_26215() { return block == class_2246.field_10124; }

    public Collection<class_2769<?>> method_28501() { return entries.keySet(); }

    public Map<class_2769<?>, Comparable<?>> method_11656() { return entries; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = entries.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        Comparable<?> current = entries.get(property);
        if (current == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.method_11898().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block + ", it is not an allowed value");
        }
        // Setting a value the state already has returns this same object; any other value goes
        // through the block's stateOf.
        if (current.equals(value)) return this;
        Map<class_2769<?>, Comparable<?>> next = new LinkedHashMap<>(entries);
        next.put(property, value);
        return block.stateOf(next);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public String toString() {
        StringBuilder sb = new StringBuilder(block.toString());
        if (!entries.isEmpty()) {
            sb.append('[');
            entries.forEach((p, v) -> sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",")
                .append(p.method_11899()).append('=').append(((class_2769) p).method_11901((Comparable) v)));
            sb.append(']');
        }
        return sb.toString();
    }
}
