// Stand-in for Minecraft's Blocks (the vanilla blocks the mod and its tests meet): only what the mod calls.
package net.minecraft;

import java.util.function.Function;

public final class class_2246 {
    private class_2246() {}

    public static final class_2248 field_10124 = register("air", class_2248::new); // AIR
    public static final class_2248 field_10340 = register("stone", class_2248::new); // STONE
    public static final class_2248 field_10446 = register("white_wool", class_2248::new); // WHITE_WOOL
    public static final class_2248 field_10034 = register("chest", class_2281::new); // CHEST
    public static final class_2248 field_9987 = register("bedrock", class_2248::new); // BEDROCK
    public static final class_2248 field_10316 = register("nether_portal", class_2248::new); // NETHER_PORTAL

    private static class_2248 register(String path, Function<class_4970.class_2251, class_2248> factory) {
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, class_2960.method_60655("minecraft", path));
        return class_2378.method_39197(class_7923.field_41175, key, factory.apply(class_4970.class_2251.method_9637().method_63500(key)));
    }
}
