// Stand-in for Minecraft's RegistryWrapper (+ WrapperLookup; marker types for the registries argument): only what the mod calls.
package net.minecraft;

public interface class_7225<T> {
    // Stand-in for Minecraft's RegistryWrapper.WrapperLookup: a marker passed to block entity NBT methods.
    interface class_7874 {
    }
}
