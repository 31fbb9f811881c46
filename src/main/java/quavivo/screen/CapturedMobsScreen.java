/*
 * Builds the client panel for captured mobs: a scrolling list of cached mob entries, a column of
 * action buttons to its right, and a bottom bar with mass-extract and close. Every action button
 * and each list-row click sends a payload through ClientPlayNetworking and plays a click sound;
 * the screen itself changes no stored data. The layout is rebuilt from scratch on init and
 * whenever refreshList is called, while render reads FultonSleepExtractionSystemClient.CACHED_MOBS
 * each frame for the count, range hint and empty-state text. The list widget reads the same shared
 * cache, so a clicked row index is a position in that cache.
 */
package quavivo.screen;

import quavivo.FultonSleepExtractionSystemClient;
import quavivo.network.FultonBlockNetworking;
import quavivo.network.FultonNetworking;
import quavivo.network.FultonStructureNetworking;
import quavivo.screen.ui.FultonScrollList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Client-side screen for browsing and deploying stored mobs.
 */
@Environment(EnvType.CLIENT)
public class CapturedMobsScreen extends class_437 {

    /**
     * Width of the mob list in pixels; render also uses it to place the Special Actions heading,
     * so both layouts depend on this one value.
     */
    private static final int LIST_WIDTH = 300;
    /**
     * Passed to the list widget, whose visible-range math divides scroll offset and widget height
     * by it.
     */
    private static final int ROW_HEIGHT = 26;

    /**
     * Replaced on every rebuild; render checks it for null before drawing the headings, range hint
     * and empty-state text.
     */
    private FultonMobListWidget mobList;
    private class_4185 blockStorageBtn;
    private class_4185 deployDhourseBtn;
    private class_4185 extractDhourseBtn;
    private class_4185 massExtractBtn;
    private class_4185 closeBtn;

    public CapturedMobsScreen() {
        super(class_2561.method_43470("Fulton Extraction Panel"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        rebuildUi();
    }

    /**
     * Public hook that redoes the whole layout through rebuildUi, creating a fresh list widget and
     * fresh buttons.
     */
    public void refreshList() {
        this.rebuildUi();
    }

    private void rebuildUi() {
        // Clearing the old children first keeps repeated rebuilds from stacking duplicate widgets.
        this.method_37067();
        int centerX = this.field_22789 / 2;
        int topY = 12;
        int headerH = 40;
        int bottomBarH = 30;
        int gap = 6;
        int specialAreaW = 160;

        // Center group so mob list + special actions are aligned as one block.
        int groupTotalW = LIST_WIDTH + specialAreaW + gap;
        // The list and button column are centred as one block; for a 640-wide screen centerX is
        // 320, groupTotalW is 466, listX is 87 and specialX is 393.
        int listX = centerX - (groupTotalW / 2);
        int listY = topY + headerH;
        // For a 360-high screen listY is 52 and listH is 360 - 52 - 30 - 10 = 268, leaving room
        // above the bottom bar.
        int listH = this.field_22790 - listY - bottomBarH - 10;

        int specialX = listX + LIST_WIDTH + gap;
        int specialY = listY;

        // The 60-pixel floor keeps the list usable on very short windows, even though it may then
        // reach into the bottom bar.
        this.mobList = new FultonMobListWidget(listX, listY, LIST_WIDTH, Math.max(60, listH), ROW_HEIGHT, this);
        this.method_37063(this.mobList);

        // Right: single column of special action buttons (do NOT overlap the mob list)
        int btnW = specialAreaW;
        int btnH = 20;
        // The four buttons stack with a 24-pixel pitch (20 high plus 4 gap), at offsets 0, 24, 48
        // and 72. Each sends a constant byte 0 payload and plays a sound without closing or
        // changing this screen.
        this.blockStorageBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Storage (Blocks)"), b -> {
            ClientPlayNetworking.send(new FultonBlockNetworking.OpenBlockPanelPayload((byte) 0));
            playClickSound();
        }).method_46434(specialX, specialY + 0 * (btnH + 4), btnW, btnH).method_46431());

        class_4185 structureStorageBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Storage (Structures)"), b -> {
            ClientPlayNetworking.send(new FultonStructureNetworking.OpenStructurePanelPayload((byte) 0));
            playClickSound();
        }).method_46434(specialX, specialY + 1 * (btnH + 4), btnW, btnH).method_46431());

        this.deployDhourseBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Deploy Dhourse"), b -> {
            ClientPlayNetworking.send(new FultonNetworking.DeployDhoursePayload((byte) 0));
            playClickSound();
        }).method_46434(specialX, specialY + 2 * (btnH + 4), btnW, btnH).method_46431());

        this.extractDhourseBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Extract Dhourse"), b -> {
            ClientPlayNetworking.send(new FultonNetworking.ExtractDhoursePayload((byte) 0));
            playClickSound();
        }).method_46434(specialX, specialY + 3 * (btnH + 4), btnW, btnH).method_46431());

        // Bottom action bar spanning the screen width.
        int barY0 = this.field_22790 - bottomBarH;
        // The bar is inset 8 pixels from each side of the screen.
        int barX0 = 8;
        int barX1 = this.field_22789 - 8;
        int barW = barX1 - barX0;

        // A 20-high button placed 5 pixels down sits centred in the 30-pixel bar.
        this.massExtractBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Mass Extract Deployed"), b -> {
            ClientPlayNetworking.send(new FultonNetworking.MassExtractPayload((byte) 0));
            playClickSound();
        }).method_46434(barX0 + 6, barY0 + 5, 170, 20).method_46431());

        // Right-aligned: x is width - 8 - 90 - 6, so on a 640-wide screen it spans 536 to 626.
        // Unlike the other buttons it plays no click sound.
        this.closeBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> this.method_25419())
            .method_46434(barX0 + barW - 90 - 6, barY0 + 5, 90, 20)
            .method_46431());
    }

    private void playClickSound() {
        // The sound is played through the player entity, so with no client or no player the click
        // is silently skipped.
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.5f, 1.0f);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Background first, then text; super.render runs last so buttons and the list draw over
        // the bottom-bar fill.
        this.method_25420(context, mouseX, mouseY, delta);

        // Title
        int centerX = this.field_22789 / 2;
        context.method_27534(this.field_22793, this.field_22785, centerX, 12, 0xFFFFFF);

        // Count display
        int total = FultonSleepExtractionSystemClient.CACHED_MOBS.size();
        class_2561 countText = class_2561.method_43470("Captured Mobs: " + total + " (unlimited)")
                .method_27692(class_124.field_1075);
        context.method_27534(this.field_22793, countText, centerX, 28, 0xFFFFFF);

        // Headings that don't overlap the list
        if (this.mobList != null) {
            context.method_27535(this.field_22793, class_2561.method_43470("Captured Mobs").method_27692(class_124.field_1054), this.mobList.method_46426(), this.mobList.method_46427() - 10, 0xFFFFFF);

            // Small range hint
            int shownStart = total == 0 ? 0 : mobList.getFirstVisibleIndex() + 1;
            int shownEnd = total == 0 ? 0 : Math.min(total, mobList.getFirstVisibleIndex() + mobList.getVisibleRowCount());
            class_2561 shown = class_2561.method_43470(shownStart + "-" + shownEnd + " of " + total).method_27692(class_124.field_1080);
            context.method_27535(this.field_22793, shown, this.mobList.method_46426() + 110, this.mobList.method_46427() - 10, 0xFFFFFF);

            // Header for special-actions column
            context.method_27535(this.field_22793, class_2561.method_43470("Special Actions").method_27692(class_124.field_1054),
                this.mobList.method_46426() + LIST_WIDTH + 6, this.mobList.method_46427() - 10, 0xFFFFFF);
        }

        // Bottom info
        int bottomBarH = 30;
        // This bar height repeats the value used in rebuildUi; the two must match for the buttons
        // to sit inside the drawn bar.
        context.method_25294(0, this.field_22790 - bottomBarH, this.field_22789, this.field_22790, 0x90000000);
        context.method_25292(0, this.field_22789, this.field_22790 - bottomBarH, 0xFF555555);

        // Empty-state text is centred inside the list area.
        if (total == 0 && this.mobList != null) {
            int cx = this.mobList.method_46426() + (this.mobList.method_25368() / 2);
            int cy = this.mobList.method_46427() + (this.mobList.method_25364() / 2);
            context.method_27534(this.field_22793, class_2561.method_43470("No mobs captured yet!").method_27692(class_124.field_1080), cx, cy - 8, 0xFFFFFF);
            context.method_27534(this.field_22793, class_2561.method_43470("Use tranquilizer + extractor to capture").method_27692(class_124.field_1063), cx, cy + 6, 0xFFFFFF);
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while the panel is open.
        return false;
    }

    @Environment(EnvType.CLIENT)
    private static class FultonMobListWidget extends FultonScrollList {

        private final CapturedMobsScreen parent;

        FultonMobListWidget(int x, int y, int w, int h, int rowHeight, CapturedMobsScreen parent) {
            super(x, y, w, h, rowHeight, class_2561.method_43473());
            this.parent = parent;
        }

        @Override
        public int getItemCount() {
            // Read live, so the row count follows cache changes without a rebuild.
            return FultonSleepExtractionSystemClient.CACHED_MOBS.size();
        }

        int getFirstVisibleIndex() {
            // Integer division gives the first row even partly scrolled into view, e.g. scroll 60
            // with 26-pixel rows gives index 2.
            return Math.max(0, scrollY / rowHeight);
        }

        int getVisibleRowCount() {
            // Whole rows that fit in the widget height, at least 1; a 268-high list with 26-pixel
            // rows fits 10.
            return Math.max(1, field_22759 / rowHeight);
        }

        @Override
        protected void renderRow(class_332 context, int index, int x, int y, int width, int height, int mouseX, int mouseY, boolean hovered) {
            // The index comes from the base list and is used directly as a cache position.
            FultonSleepExtractionSystemClient.CapturedMobEntry mob = FultonSleepExtractionSystemClient.CACHED_MOBS.get(index);

            int bg = hovered ? 0xFF3A3A3A : 0xFF2A2A2A;
            context.method_25294(x, y, x + width, y + height - 1, bg);
            // Hovered rows get a green outline instead of grey.
            context.method_49601(x, y, width, height - 1, hovered ? 0xFF00FF00 : 0xFF555555);

            // Mob icon
            try {
                class_2960 id = class_2960.method_60654(mob.iconItemId);
                class_1792 icon = class_7923.field_41178.method_63535(id);
                class_1799 stack = new class_1799(icon);
                context.method_51427(stack, x + 4, y + 5);
            } catch (Throwable ignored) {
            }

            // Name + type (truncate)
            String name = mob.displayName == null ? "" : mob.displayName;
            // Names over 22 characters become their first 21 plus an ellipsis, keeping the drawn
            // text at 22 characters.
            if (name.length() > 22) name = name.substring(0, 21) + "\u2026";
            String type = mob.entityType == null ? "" : mob.entityType;
            // Drops the namespace before the first colon, so "minecraft:zombie" shows as "zombie".
            if (type.contains(":")) type = type.substring(type.indexOf(":") + 1);
            if (type.length() > 22) type = type.substring(0, 21) + "\u2026";

            // Text is drawn only when the parent screen has a text renderer.
            if (this.parent.field_22793 != null) {
                context.method_27535(this.parent.field_22793, class_2561.method_43470(name), x + 26, y + 5, 0xFFFFFF);
                context.method_27535(this.parent.field_22793, class_2561.method_43470(type).method_27692(class_124.field_1080), x + 26, y + 15, 0xAAAAAA);

                if (hovered) {
                    // The hint sits 90 pixels from the row's right edge, next to where the name
                    // column ends.
                    context.method_27535(this.parent.field_22793, class_2561.method_43470("Click to Deploy").method_27692(class_124.field_1060), x + width - 90, y + 9, 0x00FF00);
                }
            }
        }

        @Override
        protected boolean rowClicked(int index, double mouseX, double mouseY, int button) {
            // The row index is sent as is, so the server must resolve it against the same order
            // the client cache holds; returning true consumes the click.
            ClientPlayNetworking.send(new FultonNetworking.DeployMobPayload(index));
            if (this.parent != null) this.parent.playClickSound();
            return true;
        }
    }
}
