// Stand-in for Minecraft's TooltipDisplayComponent (which tooltip parts show): only what the mod calls.
package net.minecraft;

public final class class_10712 {
    /**
     * Holds nothing; Minecraft's DEFAULT carries a hide flag and a hidden set.
     */
    public static final class_10712 field_56318 = new class_10712(); // DEFAULT

    private class_10712() {}
}
