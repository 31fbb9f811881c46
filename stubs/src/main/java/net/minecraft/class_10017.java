// Stand-in for Minecraft's EntityRenderState (per-frame data an entity renderer draws from): only what the mod calls.
package net.minecraft;

public class class_10017 {
    public class_10017() {
    }
}
