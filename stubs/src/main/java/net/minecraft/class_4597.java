// Stand-in for Minecraft's VertexConsumerProvider (where render calls send geometry): only what the mod calls.
package net.minecraft;

public interface class_4597 {
}
