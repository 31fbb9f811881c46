// Stand-in for Minecraft's NbtFloat (NBT float value): only what the mod calls.
package net.minecraft;

import java.util.Optional;

/**
 * NBT float; equals uses ==, so NaN never equals itself, unlike vanilla's record.
 */
public final class class_2494 implements class_2520 {
    private final float value;

    private class_2494(float value) { this.value = value; }

    public static class_2494 method_23244(float value) { return new class_2494(value); }

    public float comp_3820() { return value; }

    @Override public byte method_10711() { return 5; }

    @Override public class_2520 method_10707() { return this; }

    @Override public Optional<Number> asNumber() { return Optional.of(value); }

    @Override public boolean equals(Object o) { return o instanceof class_2494 other && other.value == value; }

    @Override public int hashCode() { return Float.hashCode(value); }

    @Override public String toString() { return String.valueOf(value) + "f"; }
}
