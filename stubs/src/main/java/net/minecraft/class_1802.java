// Stand-in for Minecraft's Items (the vanilla items the mod and its tests meet): only what the mod calls.
package net.minecraft;

import java.util.function.Function;

/**
 * Registers a few block items and two plain items under minecraft keys in the item registry.
 */
public final class class_1802 {
    private class_1802() {}

    public static final class_1792 field_8162 = block(class_2246.field_10124); // AIR
    public static final class_1792 field_20391 = block(class_2246.field_10340); // STONE
    public static final class_1792 field_19044 = block(class_2246.field_10446); // WHITE_WOOL
    public static final class_1792 field_8106 = block(class_2246.field_10034); // CHEST
    public static final class_1792 field_8542 = block(class_2246.field_9987); // BEDROCK
    public static final class_1792 field_8175 = register("saddle", class_1792::new, new class_1792.class_1793().method_7889(1)); // SADDLE
    /**
     * Vanilla registers the arrow as an ArrowItem; here it is a plain item.
     */
    public static final class_1792 field_8107 = register("arrow", class_1792::new, new class_1792.class_1793()); // ARROW

    private static class_1792 block(class_2248 block) {
        String path = class_7923.field_41175.method_10221(block).method_12832();
        return register(path, settings -> new class_1747(block, settings), new class_1792.class_1793());
    }

    private static class_1792 register(String path, Function<class_1792.class_1793, class_1792> factory, class_1792.class_1793 settings) {
        class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, class_2960.method_60655("minecraft", path));
        return class_2378.method_39197(class_7923.field_41178, key, factory.apply(settings.method_63686(key)));
    }
}
