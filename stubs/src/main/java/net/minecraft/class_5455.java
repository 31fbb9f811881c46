// Stand-in for Minecraft's DynamicRegistryManager (a registries marker the world hands out): only what the mod calls.
package net.minecraft;

public class class_5455 implements class_7225.class_7874 {
}
