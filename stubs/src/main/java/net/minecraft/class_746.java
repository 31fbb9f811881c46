// Stand-in for Minecraft's ClientPlayerEntity (the client's copy of the player "Player"): only what the mod calls.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(class_638 world) {
        super(world, "Player");
    }
}
