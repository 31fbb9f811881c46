// Stand-in for Minecraft's SpawnReason (enum): only what the mod calls.
package net.minecraft;

public enum class_3730 {
    field_16471 // the reason the mod spawns with
}
