// Stand-in for Minecraft's EntityRenderer (draws one kind of entity): only what the mod calls.
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {
    /** shadowRadius */
    protected float field_4673;

    protected class_897(class_5617.class_5618 ctx) {
    }

    /** createRenderState */
    public abstract S method_55269();

    /** render: vanilla draws the name label here; the stand-in has no labels. */
    public void method_3936(S state, class_4587 matrices, class_4597 vertexConsumers, int light) {
    }
}
