// Stand-in for Minecraft's EntityRendererFactory (creates an entity renderer): only what the mod calls.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T, ?> create(class_5618 ctx);

    /** EntityRendererFactory.Context: what a renderer gets when it is created. */
    class class_5618 {
        public class_5618() {
        }
    }
}
