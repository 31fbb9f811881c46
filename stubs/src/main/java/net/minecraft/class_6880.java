// Stand-in for Minecraft's RegistryEntry (a holder of a registry value): only what the mod calls.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    static <T> class_6880<T> method_40223(T value) { return () -> value; }
}
