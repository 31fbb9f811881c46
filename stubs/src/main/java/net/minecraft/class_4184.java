// Stand-in for Minecraft's Camera (the point the world is seen from): only what the mod calls.
package net.minecraft;

public class class_4184 {
    private final class_243 pos;

    /** Host: a camera at a fixed position. */
    public class_4184(class_243 pos) {
        this.pos = pos;
    }

    /** getPos */
    public final class_243 method_19326() {
        return pos;
    }
}
