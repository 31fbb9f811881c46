// Stand-in for Minecraft's NbtByte (NBT byte value): only what the mod calls.
package net.minecraft;

import java.util.Optional;

public final class class_2481 implements class_2520 {
    private final byte value;

    private class_2481(byte value) { this.value = value; }

    /**
     * Each call makes a new object, unlike Minecraft, which hands out one cached instance per byte
     * value; compare with equals.
     */
    public static class_2481 method_23233(byte value) { return new class_2481(value); }

    public byte value() { return value; }

    @Override public byte method_10711() { return 1; }

    @Override public class_2520 method_10707() { return this; }

    @Override public Optional<Number> asNumber() { return Optional.of(value); }

    @Override public boolean equals(Object o) { return o instanceof class_2481 other && other.value == value; }

    @Override public int hashCode() { return Byte.hashCode(value); }

    @Override public String toString() { return String.valueOf(value) + "b"; }
}
