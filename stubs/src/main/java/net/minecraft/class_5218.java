// Stand-in for Minecraft's WorldSavePath (a path inside the world folder): only what the mod calls.
package net.minecraft;

public final class class_5218 {
    public static final class_5218 field_24188 = new class_5218(); // ROOT

    private class_5218() {}
}
