// Stand-in for Minecraft's InputUtil (keyboard/mouse input codes): only what the mod calls.
package net.minecraft;

public class class_3675 {
    private class_3675() {
    }

    /** InputUtil.Type */
    public enum class_307 {
        /** KEYSYM: a GLFW key code */
        field_1668
    }
}
