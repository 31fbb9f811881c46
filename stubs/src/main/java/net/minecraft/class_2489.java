// Stand-in for Minecraft's NbtDouble (NBT double value): only what the mod calls.
package net.minecraft;

import java.util.Optional;

/**
 * NBT double; equals uses ==, so NaN never equals itself, unlike vanilla's record.
 */
public final class class_2489 implements class_2520 {
    private final double value;

    private class_2489(double value) { this.value = value; }

    public static class_2489 method_23241(double value) { return new class_2489(value); }

    public double comp_3817() { return value; }

    @Override public byte method_10711() { return 6; }

    @Override public class_2520 method_10707() { return this; }

    @Override public Optional<Number> asNumber() { return Optional.of(value); }

    @Override public boolean equals(Object o) { return o instanceof class_2489 other && other.value == value; }

    @Override public int hashCode() { return Double.hashCode(value); }

    @Override public String toString() { return String.valueOf(value) + "d"; }
}
