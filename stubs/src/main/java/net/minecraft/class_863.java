// Stand-in for Minecraft's DebugRenderer (debug outlines): only what the mod calls; drawBox only records the call.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_863 {
    private static final List<String> DRAWN_BOXES = new ArrayList<>();

    private class_863() {
    }

    /** drawBox: records "minX,minY,minZ -> maxX,maxY,maxZ rgba(r,g,b,a)". */
    public static void method_23104(class_4587 matrices, class_4597 vertexConsumers, class_2338 min, class_2338 max,
            float red, float green, float blue, float alpha) {
        DRAWN_BOXES.add(min.method_10263() + "," + min.method_10264() + "," + min.method_10260() + " -> "
                + max.method_10263() + "," + max.method_10264() + "," + max.method_10260()
                + " rgba(" + red + "," + green + "," + blue + "," + alpha + ")");
    }

    /** Host: every box drawn so far, oldest first (mutable, so a test can clear it). */
    public static List<String> drawnBoxes() {
        return DRAWN_BOXES;
    }
}
