// Stand-in for Minecraft's SpawnGroup (enum): only what the mod calls.
package net.minecraft;

public enum class_1311 {
    field_6302("MONSTER"),
    field_6294("CREATURE"),
    field_17715("MISC");

    private final String name;

    class_1311(String name) { this.name = name; }

    @Override public String toString() { return name; } // vanilla prints the constant name
}
