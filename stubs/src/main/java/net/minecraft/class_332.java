// Stand-in for Minecraft's DrawContext (2D GUI drawing): only what the mod calls. It paints into a BufferedImage with
// Java2D (headless) and keeps every string drawn.
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public class class_332 {
    private final BufferedImage image;
    private final Graphics2D g;
    private final List<String> texts = new ArrayList<>();
    private boolean fontsFailed;

    /** Host: a blank canvas of the GUI's scaled size. */
    public class_332(int width, int height) {
        headless();
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    static void headless() {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    /** fill: the rectangle [x1, x2) x [y1, y2) with an ARGB color. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int left = Math.min(x1, x2), right = Math.max(x1, x2);
        int top = Math.min(y1, y2), bottom = Math.max(y1, y2);
        g.setColor(new Color(color, true));
        g.fillRect(left, top, right - left, bottom - top);
    }

    /** drawBorder: a one-pixel outline of the w x h rectangle at (x, y). */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** drawHorizontalLine: from x1 to x2 inclusive. */
    public void method_25292(int x1, int x2, int y, int color) {
        method_25294(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String s = text.getString();
        drawString(textRenderer, s, centerX - textRenderer.method_1727(s) / 2, y, color);
    }

    /** drawTextWithShadow: returns the x after the text. */
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return drawString(textRenderer, text.getString(), x, y, color);
    }

    /** Draws a plain string (shadow, then text) as the text methods and widgets do; returns the x after it. */
    int drawString(class_327 textRenderer, String s, int x, int y, int color) {
        if (!s.isEmpty()) {
            texts.add(s);
        }
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000; // vanilla treats a color without alpha as opaque
        }
        int width = textRenderer.method_1727(s);
        if (!fontsFailed && !s.isEmpty()) {
            try {
                g.setFont(textRenderer.font());
                int baseline = y + g.getFontMetrics().getAscent();
                int shadow = (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2);
                g.setColor(new Color(shadow, true));
                g.drawString(s, x + 1, baseline + 1);
                g.setColor(new Color(color, true));
                g.drawString(s, x, baseline);
            } catch (Throwable t) {
                fontsFailed = true; // no fonts on this machine: the text is still recorded
            }
        }
        return x + width + 1;
    }

    /** drawItem: a small 16x16 box (the stand-in has no item models). */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack == null || stack.method_7960()) {
            return;
        }
        method_25294(x, y, x + 16, y + 16, 0xFF8B8B8B);
        method_49601(x, y, 16, 16, 0xFF373737);
    }

    /** enableScissor: later drawing is clipped to [x1, x2) x [y1, y2). */
    public void method_44379(int x1, int y1, int x2, int y2) {
        g.setClip(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** disableScissor */
    public void method_44380() {
        g.setClip(null);
    }

    /** Host: every non-empty string drawn, in drawing order. */
    public List<String> texts() {
        return texts;
    }

    /** Host: writes what was painted as a PNG file. */
    public void saveImage(Path file) {
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
