// Stand-in for Minecraft's FlyingItemEntity (an entity drawn as an item): only what the mod calls.
package net.minecraft;

public interface class_3856 {
    /** getStack */
    class_1799 method_7495();
}
