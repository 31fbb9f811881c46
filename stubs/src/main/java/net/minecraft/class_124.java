// Stand-in for Minecraft's Formatting (chat colors): only what the mod calls.
package net.minecraft;

public enum class_124 {
    field_1080('7'), // GRAY
    field_1063('8'), // DARK_GRAY
    field_1060('a'), // GREEN
    field_1075('b'), // AQUA
    field_1061('c'), // RED
    field_1054('e'), // YELLOW
    field_1065('6'), // GOLD
    field_1068('f'); // WHITE

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    @Override public String toString() { return "\u00a7" + code; }
}
