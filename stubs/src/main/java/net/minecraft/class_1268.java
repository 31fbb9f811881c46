// Stand-in for Minecraft's Hand (main / off hand): only what the mod calls.
package net.minecraft;

public enum class_1268 {
    field_5808 // MAIN_HAND
}
