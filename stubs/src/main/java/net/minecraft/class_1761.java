// Stand-in for Minecraft's ItemGroup (a creative inventory tab; only its key is used): only what the mod calls.
package net.minecraft;

public class class_1761 {
}
