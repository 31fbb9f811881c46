// Stand-in for Minecraft's TooltipType (basic / advanced tooltips): only what the mod calls.
package net.minecraft;

public final class class_1836 {
    public static final class_1836 field_41070 = new class_1836(); // BASIC

    private class_1836() {}
}
