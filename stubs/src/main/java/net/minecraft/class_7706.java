// Stand-in for Minecraft's ItemGroups (keys of the vanilla creative tabs): only what the mod calls.
package net.minecraft;

public final class class_7706 {
    private class_7706() {}

    public static final class_5321<class_1761> field_41060 = class_5321.method_29179(class_7924.field_44688, class_2960.method_60654("tools_and_utilities")); // TOOLS
    public static final class_5321<class_1761> field_40195 = class_5321.method_29179(class_7924.field_44688, class_2960.method_60654("building_blocks")); // BUILDING_BLOCKS
}
