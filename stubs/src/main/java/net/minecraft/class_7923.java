// Stand-in for Minecraft's Registries (the registries + bootstrap of vanilla content): only what the mod calls.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    public static final class_2378<class_3414> field_41172 = new class_2378<>(class_7924.field_41225, null);
    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_7924.field_41254, class_2960.method_60654("air"));
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>(class_7924.field_41266, class_2960.method_60654("pig"));
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_7924.field_41197, class_2960.method_60654("air"));

    private static boolean bootstrapped;

    /** Host: registers the vanilla content (blocks, items, entity types, sounds) once. */
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        Object touch = class_2246.field_10124;
        touch = class_1802.field_8162;
        touch = class_1299.field_6139;
        touch = class_3417.field_15015;
    }
}
