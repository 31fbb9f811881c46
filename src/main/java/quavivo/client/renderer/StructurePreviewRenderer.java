/*
 * Draws a box around the block region spanned by two public corner positions, each frame after
 * entities render. The box shows only while both corners are non-null, and init adds the render
 * hook at most once.
 */
package quavivo.client.renderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_863;

@Environment(EnvType.CLIENT)
public final class StructurePreviewRenderer {
    private static boolean initialized = false;

    /**
     * Volatile, so values assigned on another thread are seen by the render callback.
     */
    public static volatile class_2338 cornerA = null;
    public static volatile class_2338 cornerB = null;

    private StructurePreviewRenderer() {
    }

    public static void init() {
        if (initialized) return;
        initialized = true;

        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            if (cornerA == null || cornerB == null) return;
            class_310 client = class_310.method_1551();
            if (client == null || client.field_1724 == null) return;

            // Corners may come in any order; taking the per-axis min and max gives the same box
            // either way.
            int minX = Math.min(cornerA.method_10263(), cornerB.method_10263());
            int minY = Math.min(cornerA.method_10264(), cornerB.method_10264());
            int minZ = Math.min(cornerA.method_10260(), cornerB.method_10260());
            int maxX = Math.max(cornerA.method_10263(), cornerB.method_10263());
            int maxY = Math.max(cornerA.method_10264(), cornerB.method_10264());
            int maxZ = Math.max(cornerA.method_10260(), cornerB.method_10260());

            context.camera().method_19326();
            class_4587 matrices = context.matrixStack();
            class_4597 consumers = context.consumers();

            class_2338 minPos = new class_2338(minX, minY, minZ);
            // Adding one to each max encloses the far blocks: corners (0,0,0) and (2,1,0) give a
            // box from (0,0,0) to (3,2,1).
            class_2338 maxPos = new class_2338(maxX + 1, maxY + 1, maxZ + 1);

            class_863.method_23104(matrices, consumers, minPos, maxPos, 1.0f, 1.0f, 0.2f, 0.85f);
        });
    }
}
