// Stand-in for Minecraft's MobEntity (AI flag, target, navigation, goal selectors; no AI runs): only what the mod calls.
package net.minecraft;

public class class_1308 extends class_1309 {
    /** goalSelector */
    protected class_1355 field_6201 = new class_1355();
    /** targetSelector */
    protected class_1355 field_6185 = new class_1355();
    private final class_1408 navigation = new class_1408();
    private class_1309 target;
    private boolean aiDisabled;

    public class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    /** tick (a mixin target, so declared here) */
    @Override
    public void method_5773() {
        super.method_5773();
    }

    /** setAiDisabled */
    public void method_5977(boolean aiDisabled) {
        this.aiDisabled = aiDisabled;
    }

    /** isAiDisabled */
    public boolean method_5987() {
        return aiDisabled;
    }

    /** getTarget */
    public class_1309 method_5968() {
        return target;
    }

    /** setTarget */
    public void method_5980(class_1309 target) {
        this.target = target;
    }

    /** getNavigation */
    public class_1408 method_5942() {
        return navigation;
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        method_5977(nbt.method_10577("NoAI").orElse(false));
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (aiDisabled) {
            nbt.method_10556("NoAI", true);
        }
    }
}
