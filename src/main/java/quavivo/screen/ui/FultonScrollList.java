/*
 * Abstract widget that draws a vertically scrolling list of equal-height rows and turns wheel and
 * click input into scroll changes and row indices. Subclasses supply the item count, draw each row
 * and handle row clicks. This class keeps scrollY in the range 0 to content height minus widget
 * height, and uses it both to place rows when drawing and to map a click back to a row.
 */
package quavivo.screen.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_6382;

@Environment(EnvType.CLIENT)
public abstract class FultonScrollList extends class_339 {
    protected final class_310 client;
    protected int rowHeight;
    /**
     * Pixel offset of the view into the content; after construction every change goes through
     * setScrollY, which clamps it.
     */
    protected int scrollY;

    protected FultonScrollList(int x, int y, int width, int height, int rowHeight, class_2561 message) {
        super(x, y, width, height, message);
        this.client = class_310.method_1551();
        // Kept at least 1 because rowHeight is a divisor when drawing and hit-testing rows.
        this.rowHeight = Math.max(1, rowHeight);
        this.scrollY = 0;
    }

    public abstract int getItemCount();

    protected abstract void renderRow(class_332 context, int index, int x, int y, int width, int height, int mouseX, int mouseY, boolean hovered);

    protected abstract boolean rowClicked(int index, double mouseX, double mouseY, int button);

    protected int getContentHeight() {
        return this.getItemCount() * this.rowHeight;
    }

    protected int getMaxScrollY() {
        // Zero when all rows fit, so short lists cannot scroll; for example, 7 rows of 20 in a
        // 100-high widget give 140 - 100 = 40.
        return Math.max(0, getContentHeight() - this.field_22759);
    }

    public void setScrollY(int scrollY) {
        this.scrollY = class_3532.method_15340(scrollY, 0, getMaxScrollY());
    }

    public void scrollBy(int dy) {
        setScrollY(this.scrollY + dy);
    }

    public float getScrollProgress() {
        int max = getMaxScrollY();
        // Avoids dividing by zero when nothing can scroll.
        if (max <= 0) return 0f;
        return (float) this.scrollY / (float) max;
    }

    protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Background & border
        context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.field_22758, this.method_46427() + this.field_22759, 0x80000000);
        context.method_49601(this.method_46426(), this.method_46427(), this.field_22758, this.field_22759, 0xFF555555);

        int count = getItemCount();
        if (count <= 0) {
            return;
        }

        // Scissor area
        int sx0 = this.method_46426();
        int sy0 = this.method_46427();
        int sx1 = this.method_46426() + this.field_22758;
        int sy1 = this.method_46427() + this.field_22759;
        context.method_44379(sx0, sy0, sx1, sy1);

        // Rows
        int firstIdx = Math.max(0, this.scrollY / this.rowHeight);
        int yStart = -(this.scrollY % this.rowHeight);
        // Two extra rows cover the partly shown rows at the top and bottom edges.
        int rowsVisible = (this.field_22759 / this.rowHeight) + 2;
        for (int i = 0; i < rowsVisible; i++) {
            int idx = firstIdx + i;
            if (idx >= count) break;
            int ry = this.method_46427() + yStart + i * this.rowHeight;
            boolean hovered = mouseX >= this.method_46426() && mouseX < this.method_46426() + this.field_22758 && mouseY >= ry && mouseY < ry + this.rowHeight;
            renderRow(context, idx, this.method_46426(), ry, this.field_22758, this.rowHeight, mouseX, mouseY, hovered);
        }

        context.method_44380();

        // Scrollbar
        int max = getMaxScrollY();
        if (max > 0) {
            int barW = 4;
            int barX0 = this.method_46426() + this.field_22758 - barW;
            int barX1 = this.method_46426() + this.field_22758;
            float progress = getScrollProgress();
            // The thumb height follows the visible fraction, with a minimum of 14 px. With height
            // 100 and content 140 it is 71 px, and at scrollY 25 (progress 0.625) its top is (100
            // - 71) * 0.625 = 18 px below the widget's top.
            float viewFraction = (float) this.field_22759 / Math.max(this.field_22759, getContentHeight());
            int barH = Math.max(14, (int) (this.field_22759 * viewFraction));
            int barY = this.method_46427() + (int) ((this.field_22759 - barH) * progress);
            context.method_25294(barX0, this.method_46427(), barX1, this.method_46427() + this.field_22759, 0xFF1E1E1E);
            context.method_25294(barX0, barY, barX1, barY + barH, 0xFFAAAAAA);
        }
    }

    protected void method_47399(class_6382 builder) {
        // no-op; subclasses may override
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!this.field_22763 || !this.field_22764) {
            return false;
        }
        if (!method_25405(mouseX, mouseY)) {
            return false;
        }
        // One wheel notch moves one row; a positive verticalAmount gives a negative delta and
        // scrolls toward the top.
        int dy = (int) (-verticalAmount * this.rowHeight);
        scrollBy(dy);
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!this.field_22763 || !this.field_22764) {
            return false;
        }
        if (!method_25405(mouseX, mouseY)) {
            return false;
        }
        // Converts the click to a content offset: a click 10 px below the top with scrollY 25
        // gives 35, which is row 1 at rowHeight 20.
        int relY = (int) (mouseY - this.method_46427()) + this.scrollY;
        int idx = relY / this.rowHeight;
        if (idx < 0 || idx >= getItemCount()) {
            return false;
        }
        return rowClicked(idx, mouseX, mouseY, button);
    }
}
