// Stand-in for Minecraft's NarrationMessageBuilder (screen reader output): only what the mod calls.
package net.minecraft;

public interface class_6382 {
}
