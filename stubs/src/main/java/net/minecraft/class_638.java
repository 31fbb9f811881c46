// Stand-in for Minecraft's ClientWorld (the client's world: isClient is true, no content of its own): only what the mod calls.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638() {
        super(true);
    }
}
