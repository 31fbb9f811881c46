// Stand-in for Minecraft's CommandRegistryAccess (registry lookups for command arguments; none here): only what the mod calls.
package net.minecraft;

public class class_7157 {
}
