// Stand-in for Minecraft's NbtElement (common type of NBT values): only what the mod calls.
package net.minecraft;

import java.util.Optional;

public interface class_2520 {
    /** Type id as in the NBT format (1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound). */
    byte method_10711();

    /** Deep copy. */
    class_2520 method_10707();

    default Optional<String> asString() { return Optional.empty(); }

    default Optional<Number> asNumber() { return Optional.empty(); }
}
