// Stand-in for Minecraft's SoundEvents (the vanilla sounds the mod plays): only what the mod calls.
package net.minecraft;

public final class class_3417 {
    private class_3417() {}

    public static final class_3414 field_14561 = register("entity.item.pickup");
    public static final class_3414 field_14703 = register("block.note_block.chime");
    public static final class_3414 field_14891 = register("block.amethyst_block.chime");
    /**
     * A direct entry here; vanilla holds a registry reference.
     */
    public static final class_6880<class_3414> field_15015 = class_6880.method_40223(register("ui.button.click")); // UI_BUTTON_CLICK

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
