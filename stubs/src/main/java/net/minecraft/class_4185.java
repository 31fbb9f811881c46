// Stand-in for Minecraft's ButtonWidget (a labelled button): only what the mod calls.
package net.minecraft;

/**
 * A button that runs its press action on a left click and is drawn as flat colored boxes instead
 * of vanilla's textured sprites.
 */
public class class_4185 extends class_339 {
    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    /** onPress */
    public void method_25306() {
        onPress.onPress(this);
    }

    /** onClick: a button presses. */
    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    /** renderWidget: a gray box (darker when inactive) with the centered label. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        boolean hovered = method_25405(mouseX, mouseY);
        // Vanilla picks a button sprite by its state; this stub fills one of three flat grays.
        context.method_25294(x, y, x + field_22758, y + field_22759,
                !field_22763 ? 0xFF2C2C2C : hovered ? 0xFF7A7A9A : 0xFF6F6F6F);
        context.method_49601(x, y, field_22758, field_22759, hovered ? 0xFFFFFFFF : 0xFF000000);
        class_327 textRenderer = class_310.method_1551().field_1772;
        // Vanilla scrolls a label wider than the button; here it is drawn centered and can
        // overflow.
        context.method_27534(textRenderer, method_25369(), x + field_22758 / 2, y + (field_22759 - 8) / 2,
                field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }

    /** ButtonWidget.PressAction */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** ButtonWidget.Builder */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
