// Stand-in for Minecraft's DataTracker (+ Builder; types only, the stand-in tracks nothing): only what the mod calls.
package net.minecraft;

public class class_2945 {
    // Stand-in for Minecraft's DataTracker.Builder: handed to initDataTracker.
    public static class class_9222 {
        public class_9222(Object entity) {}
    }
}
