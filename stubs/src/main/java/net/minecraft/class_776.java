// Stand-in for Minecraft's BlockRenderManager (draws block models): only what the mod calls; it records the states.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_776 {
    private final List<class_2680> renderedBlocks = new ArrayList<>();

    /** renderBlockAsEntity: records the state. */
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        renderedBlocks.add(state);
    }

    /** Host: every block state rendered so far, oldest first (mutable, so a test can clear it). */
    public List<class_2680> renderedBlocks() {
        return renderedBlocks;
    }
}
