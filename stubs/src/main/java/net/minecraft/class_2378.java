// Stand-in for Minecraft's Registry (id <-> value maps, defaulted where vanilla is): only what the mod calls.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    /** Host: a registry; {@code defaultId} (nullable) is what a defaulted registry answers for unknown ids. */
    public class_2378(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.add(id, entry);
        return entry;
    }

    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
        return method_10230(registry, key.method_29177(), entry);
    }

    /**
     * This stub never freezes, so entries can be added at any time; Minecraft's registries reject
     * new entries once frozen after bootstrap.
     */
    private synchronized void add(class_2960 id, T entry) {
        if (id == null || entry == null) throw new NullPointerException("id and value must not be null");
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.method_29177());
        if (ids.containsKey(entry)) throw new IllegalStateException("Adding duplicate value '" + entry + "' to registry " + key.method_29177());
        byId.put(id, entry);
        ids.put(entry, id);
    }

    public class_2960 method_10221(T value) {
        class_2960 id = ids.get(value);
        return id == null && defaultId != null && byId.containsKey(defaultId) ? defaultId : id;
    }

    public boolean method_10250(class_2960 id) { return byId.containsKey(id); }

    public T method_63535(class_2960 id) {
        T value = id == null ? null : byId.get(id);
        return value == null && defaultId != null ? byId.get(defaultId) : value;
    }

    @Override public String toString() { return "Registry[" + key.method_29177() + "]"; }
}
