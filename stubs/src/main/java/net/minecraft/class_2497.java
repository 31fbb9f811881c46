// Stand-in for Minecraft's NbtInt (NBT int value): only what the mod calls.
package net.minecraft;

import java.util.Optional;

public final class class_2497 implements class_2520 {
    private final int value;

    private class_2497(int value) { this.value = value; }

    /**
     * Each call makes a new object; Minecraft instead reuses cached instances for a range of small
     * values, so compare with equals.
     */
    public static class_2497 method_23247(int value) { return new class_2497(value); }

    public int value() { return value; }

    @Override public byte method_10711() { return 3; }

    @Override public class_2520 method_10707() { return this; }

    @Override public Optional<Number> asNumber() { return Optional.of(value); }

    @Override public boolean equals(Object o) { return o instanceof class_2497 other && other.value == value; }

    @Override public int hashCode() { return Integer.hashCode(value); }

    @Override public String toString() { return String.valueOf(value); }
}
