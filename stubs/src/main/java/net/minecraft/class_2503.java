// Stand-in for Minecraft's NbtLong (NBT long value): only what the mod calls.
package net.minecraft;

import java.util.Optional;

/**
 * Immutable NBT long that numeric getters read as a Number through asNumber.
 */
public final class class_2503 implements class_2520 {
    private final long value;

    private class_2503(long value) { this.value = value; }

    public static class_2503 method_23251(long value) { return new class_2503(value); }

    public long value() { return value; }

    @Override public byte method_10711() { return 4; }

    @Override public class_2520 method_10707() { return this; }

    @Override public Optional<Number> asNumber() { return Optional.of(value); }

    @Override public boolean equals(Object o) { return o instanceof class_2503 other && other.value == value; }

    @Override public int hashCode() { return Long.hashCode(value); }

    @Override public String toString() { return String.valueOf(value) + "L"; }
}
