// Stand-in for Minecraft's TextRenderer (measures text; a plain Java2D font, or 6 px a character): only what the mod calls.
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class class_327 {
    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
    private FontMetrics metrics;
    private boolean metricsFailed;

    /** Host: the font DrawContext paints text with. */
    Font font() {
        return font;
    }

    /** getWidth */
    public int method_1727(String text) {
        if (text == null) {
            return 0;
        }
        FontMetrics m = metrics();
        return m != null ? m.stringWidth(text) : 6 * text.length();
    }

    /** getWidth */
    public int method_27525(class_2561 text) {
        return method_1727(text == null ? null : text.getString());
    }

    private FontMetrics metrics() {
        if (metrics == null && !metricsFailed) {
            try {
                class_332.headless();
                Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
                metrics = g.getFontMetrics(font);
                g.dispose();
            } catch (Throwable t) {
                metricsFailed = true; // no fonts on this machine: fixed 6 px a character
            }
        }
        return metrics;
    }
}
