// Stand-in for Minecraft's Hand (main / off hand): only what the mod calls.
package net.minecraft;

public enum class_1268 {
    field_5808, // MAIN_HAND
    field_5810; // OFF_HAND

    @Override public String toString() { return this == field_5808 ? "MAIN_HAND" : "OFF_HAND"; }
}
