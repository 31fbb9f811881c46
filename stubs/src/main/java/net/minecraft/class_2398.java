// Stand-in for Minecraft's ParticleTypes (the particles the mod spawns): only what the mod calls.
package net.minecraft;

public final class class_2398 {
    private class_2398() {}

    public static final class_2394 field_11203 = new class_2394(class_2960.method_60654("poof"));
    public static final class_2394 field_11204 = new class_2394(class_2960.method_60654("cloud"));
    public static final class_2394 field_11207 = new class_2394(class_2960.method_60654("end_rod"));
}
