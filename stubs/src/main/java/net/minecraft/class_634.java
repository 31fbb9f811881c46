// Stand-in for Minecraft's ClientPlayNetworkHandler (the client's connection): only what the mod calls.
package net.minecraft;

public class class_634 {
}
