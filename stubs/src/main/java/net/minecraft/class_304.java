// Stand-in for Minecraft's KeyBinding (a named key with a press counter): only what the mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final String translationKey;
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        ALL.add(this);
    }

    /** getTranslationKey */
    public String method_1431() {
        return translationKey;
    }

    /** wasPressed: consumes one counted press. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** Host (vanilla's onKeyPressed): counts one press on every binding bound to this GLFW key code. */
    public static void onKeyPressed(int glfwKey) {
        for (class_304 binding : ALL) {
            if (binding.code == glfwKey) {
                binding.timesPressed++;
            }
        }
    }
}
