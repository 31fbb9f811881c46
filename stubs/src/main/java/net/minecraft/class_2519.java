// Stand-in for Minecraft's NbtString (NBT string value): only what the mod calls.
package net.minecraft;

import java.util.Optional;

/**
 * NBT string whose toString always uses double quotes, where vanilla may pick single ones.
 */
public final class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) { this.value = java.util.Objects.requireNonNull(value); }

    public static class_2519 method_23256(String value) { return new class_2519(value); }

    public String comp_3831() { return value; }

    @Override public byte method_10711() { return 8; }

    @Override public class_2520 method_10707() { return this; }

    @Override public Optional<String> asString() { return Optional.of(value); }

    @Override public boolean equals(Object o) { return o instanceof class_2519 other && other.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }

    @Override public String toString() { return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
