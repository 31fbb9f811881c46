// Stand-in for Minecraft's SoundCategory (enum): only what the mod calls.
package net.minecraft;

public enum class_3419 {
    field_15245("BLOCKS"),
    field_15248("PLAYERS");

    private final String name;

    class_3419(String name) { this.name = name; }

    @Override public String toString() { return name; } // vanilla prints the constant name
}
