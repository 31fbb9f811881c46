// Stand-in for Minecraft's EntityDimensions (an entity's width and height): only what the mod calls.
package net.minecraft;

public final class class_4048 {
    private final float width;
    private final float height;

    private class_4048(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static class_4048 method_18385(float width, float height) { return new class_4048(width, height); }

    public float comp_2185() { return width; }

    public float comp_2186() { return height; }
}
