// Stand-in for Minecraft's Property (a named block-state property with its values): only what the mod calls.
package net.minecraft;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;
    private final Function<T, String> valueName;

    /** Host: a property whose values parse from / print as {@code valueName} (vanilla's lower-case names). */
    public class_2769(String name, List<T> values, Function<T, String> valueName) {
        this.name = name;
        this.values = List.copyOf(values);
        this.valueName = valueName;
    }

    public String method_11899() { return name; }

    public List<T> method_11898() { return values; }

    public String method_11901(T value) { return valueName.apply(value); }

    public Optional<T> method_11900(String text) {
        for (T v : values) if (valueName.apply(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }

    @Override public String toString() { return "Property{name=" + name + ", values=" + values + "}"; }
}
