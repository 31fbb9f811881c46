// Stand-in for Minecraft's FlyingItemEntityRenderer (draws a thrown item as its item): only what the mod calls.
package net.minecraft;

/**
 * Draws nothing here, unlike vanilla, which renders the entity's item stack.
 */
public class class_953<T extends class_1297 & class_3856> extends class_897<T, class_10017> {
    public class_953(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public class_10017 method_55269() {
        return new class_10017();
    }
}
