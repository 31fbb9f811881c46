// Stand-in for Minecraft's ChestType (single / left / right chest half): only what the mod calls.
package net.minecraft;

public enum class_2745 {
    field_12569("single"), // SINGLE
    field_12574("left"), // LEFT
    field_12571("right"); // RIGHT

    private final String name;

    class_2745(String name) { this.name = name; }

    public String method_15434() { return name; }

    // Vanilla's enum keeps its constant name (SINGLE, LEFT, RIGHT) as toString.
    @Override public String toString() { return name.toUpperCase(java.util.Locale.ROOT); }
}
