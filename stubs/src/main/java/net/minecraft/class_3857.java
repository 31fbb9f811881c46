// Stand-in for Minecraft's ThrownItemEntity (a projectile shown as an item): only what the mod calls.
package net.minecraft;

public abstract class class_3857 extends class_1676 implements class_3856 {
    private class_1799 stack;

    public class_3857(class_1299<? extends class_3857> type, class_1937 world) {
        super(type, world);
    }

    /** Thrown by owner from its eyes (y + 1.5). */
    public class_3857(class_1299<? extends class_3857> type, class_1309 owner, class_1937 world, class_1799 stack) {
        this(type, world);
        method_5814(owner.method_23317(), owner.method_23318() + 1.5, owner.method_23321());
        method_7432(owner);
        this.stack = stack;
    }

    /** getDefaultItem */
    protected abstract class_1792 method_16942();

    /** getStack: the thrown stack, else the default item's. */
    @Override
    public class_1799 method_7495() {
        return stack != null && !stack.method_7960() ? stack : new class_1799(method_16942());
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }
}
