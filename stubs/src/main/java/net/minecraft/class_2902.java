// Stand-in for Minecraft's Heightmap (+ Type): only what the mod calls.
package net.minecraft;

public final class class_2902 {
    private class_2902() {}

    // Stand-in for Minecraft's Heightmap.Type: the top non-air block + 1 of a column.
    public enum class_2903 {
        field_13202
    }
}
