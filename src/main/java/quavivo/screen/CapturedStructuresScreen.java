/*
 * Shows the client's cached structure blueprints as a paged list of nine rows, with a Deploy
 * button per row and a deploy mode kept in the shared STRUCTURE_DEPLOY_MODE field. refreshList
 * rebuilds all buttons from a filtered, name-sorted copy of CACHED_STRUCTURES, and render repeats
 * the same filter and sort each frame to draw the row text, so buttons and text line up only while
 * both see the same cache. Scrolling uses arrow buttons that change scrollOffset and call
 * refreshList again. Deploy sends the entry's position in the unsorted cache together with the
 * current mode.
 */
package quavivo.screen;

import quavivo.FultonSleepExtractionSystem;
import quavivo.FultonSleepExtractionSystemClient;
import quavivo.network.FultonStructureNetworking;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Client-side GUI screen for viewing and deploying captured (stored) structures.
 *
 * Features:
 * - Scrollable list of stored structure blueprints
 * - Deploy button for each structure
 * - Mode indicator (deploy zone vs player position)
 */
@Environment(EnvType.CLIENT)
public class CapturedStructuresScreen extends class_437 {

    /**
     * Rows per page; arrows appear only when there are more entries than this, and nine 26-pixel
     * rows fill 234 pixels of the 244-pixel box drawn in render.
     */
    private static final int ENTRIES_PER_PAGE = 9;
    private static final int ENTRY_HEIGHT = 26;
    private static final int LIST_WIDTH = 300;
    /**
     * Index into the sorted, filtered list of the first row shown; the arrow handlers keep it
     * between 0 and total - 9.
     */
    private int scrollOffset = 0;

    public CapturedStructuresScreen() {
        super(class_2561.method_43470("Fulton Structure Storage"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        refreshList();
    }

    public void refreshList() {
        // The whole rebuild is guarded; a failure part way is logged and leaves whatever buttons
        // were already added.
        try {
            this.method_37067();
            int centerX = this.field_22789 / 2;
            int startY = 50;

            // Deploy-mode selection and close buttons
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Deploy to Deploy Zone"),
                btn -> {
                    // The mode is written to a shared static field that render reads for the
                    // indicator and each Deploy button reads at click time, so switching mode
                    // applies to buttons already on screen.
                    FultonSleepExtractionSystemClient.STRUCTURE_DEPLOY_MODE = 0;
                    playClickSound();
                }).method_46434(centerX - 150, this.field_22790 - 54, 145, 20).method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("Deploy at Player"),
                btn -> {
                    FultonSleepExtractionSystemClient.STRUCTURE_DEPLOY_MODE = 1;
                    playClickSound();
                }).method_46434(centerX + 5, this.field_22790 - 54, 145, 20).method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"),
                btn -> this.method_25419())
                .method_46434(centerX - 50, this.field_22790 - 28, 100, 20).method_46431());

            // Filter and sort entries by name for a stable view
            List<FultonSleepExtractionSystemClient.CapturedStructureEntry> entries = new ArrayList<>();
            if (FultonSleepExtractionSystemClient.CACHED_STRUCTURES != null) entries.addAll(FultonSleepExtractionSystemClient.CACHED_STRUCTURES);
            // Drops null entries, blank names and any non-positive dimension; render applies the
            // identical filter and sort, and the two must stay the same for rows and buttons to
            // match.
            entries.removeIf(e -> e == null || e.name == null || e.name.trim().isEmpty() || e.sx <= 0 || e.sy <= 0 || e.sz <= 0);
            entries.sort(Comparator.comparing(e -> e.name == null ? "" : e.name, String.CASE_INSENSITIVE_ORDER));

            int total = entries.size();
            if (total > ENTRIES_PER_PAGE) {
                this.method_37063(class_4185.method_46430(class_2561.method_43470("\u25B2"),
                    btn -> {
                        if (scrollOffset > 0) { scrollOffset--; refreshList(); playClickSound(); }
                    }).method_46434(centerX + LIST_WIDTH/2 + 6, startY, 20, 20).method_46431());

                this.method_37063(class_4185.method_46430(class_2561.method_43470("\u25BC"),
                    btn -> {
                        // With 12 entries the offset runs 0 to 3; at 3 the page shows sorted
                        // entries 3 through 11.
                        if (scrollOffset < total - ENTRIES_PER_PAGE) { scrollOffset++; refreshList(); playClickSound(); }
                    }).method_46434(centerX + LIST_WIDTH/2 + 6, startY + ENTRY_HEIGHT * ENTRIES_PER_PAGE - 20, 20, 20).method_46431());
            }

            // Row buttons: Deploy for each visible row
            int maxVisible = Math.min(ENTRIES_PER_PAGE, entries.size() - scrollOffset);
            for (int i = 0; i < maxVisible; i++) {
                int idx = scrollOffset + i;
                if (idx >= entries.size()) break;
                FultonSleepExtractionSystemClient.CapturedStructureEntry e = entries.get(idx);
                if (e == null) continue;
                final int entryIndex = FultonSleepExtractionSystemClient.CACHED_STRUCTURES.indexOf(e); // the server indexes its storage order, not this sorted view
                int y = startY + i * ENTRY_HEIGHT;

                // Deploy button
                this.method_37063(class_4185.method_46430(class_2561.method_43470("Deploy"),
                    btn -> {
                        // A send failure is logged rather than thrown out of the click handler.
                        try {
                            ClientPlayNetworking.send(
                                new FultonStructureNetworking.DeployStructurePayload(entryIndex,
                                    (byte) FultonSleepExtractionSystemClient.STRUCTURE_DEPLOY_MODE));
                            playClickSound();
                        } catch (Throwable ex) {
                            FultonSleepExtractionSystem.LOGGER.error("Failed to send deploy structure packet: {}", ex.toString());
                        }
                    }).method_46434(centerX + LIST_WIDTH / 2 - 55, y + 3, 55, 20).method_46431());
            }
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to refresh structure list: {}", t.toString());
        }
    }

    private void playClickSound() {
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.5f, 1.0f);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;

        // Title
        context.method_27534(this.field_22793, this.field_22785, centerX, 15, 0xFFFFFF);

        // Mode indicator
        class_2561 modeText = FultonSleepExtractionSystemClient.STRUCTURE_DEPLOY_MODE == 1
            ? class_2561.method_43470("Mode: Player").method_27692(class_124.field_1075)
            : class_2561.method_43470("Mode: Deploy Zone").method_27692(class_124.field_1075);
        context.method_27534(this.field_22793, modeText, centerX, 32, 0xFFFFFF);

        // Box the list area for readability
        int listX = centerX - LIST_WIDTH / 2 - 5;
        int listY = 45;
        int listHeight = 244;
        context.method_25294(listX, listY, listX + LIST_WIDTH + 10, listY + listHeight, 0x80000000);

        // Compact, filtered & sorted list render
        List<FultonSleepExtractionSystemClient.CapturedStructureEntry> entries = new ArrayList<>();
        // Rebuilt from the cache every frame so the text reflects current cache contents.
        if (FultonSleepExtractionSystemClient.CACHED_STRUCTURES != null) entries.addAll(FultonSleepExtractionSystemClient.CACHED_STRUCTURES);
        entries.removeIf(e -> e == null || e.name == null || e.name.trim().isEmpty() || e.sx <= 0 || e.sy <= 0 || e.sz <= 0);
        entries.sort(Comparator.comparing(e -> e.name == null ? "" : e.name, String.CASE_INSENSITIVE_ORDER));

        // The empty state still calls super.render so the mode and Close buttons draw, then
        // returns before the row loop.
        if (entries.isEmpty()) {
            context.method_27534(this.field_22793,
                class_2561.method_43470("No structures stored.").method_27692(class_124.field_1080),
                centerX, listY + listHeight / 2 - 5, 0xFFFFFF);
            context.method_27534(this.field_22793,
                class_2561.method_43470("Use the Fulton Extractor in area mode to extract structures.")
                    .method_27692(class_124.field_1063),
                centerX, listY + listHeight / 2 + 10, 0xFFFFFF);
            super.method_25394(context, mouseX, mouseY, delta);
            return;
        }

        int startY = 50;
        // Same page window as refreshList, so each text row sits behind its Deploy button.
        int maxVisible = Math.min(ENTRIES_PER_PAGE, entries.size() - scrollOffset);

        for (int i = 0; i < maxVisible; i++) {
            try {
                int idx = scrollOffset + i;
                if (idx >= entries.size()) break;
                FultonSleepExtractionSystemClient.CapturedStructureEntry e = entries.get(idx);
                if (e == null) continue;

                int y = startY + i * ENTRY_HEIGHT;
                int x0 = centerX - LIST_WIDTH / 2;
                int x1 = centerX + LIST_WIDTH / 2;
                // Hover covers the 24-pixel-high drawn row, leaving a 2-pixel gap before the next
                // row.
                boolean hovered = mouseY >= y && mouseY <= y + ENTRY_HEIGHT - 2 && mouseX >= x0 && mouseX <= x1;
                int rowColor = hovered ? 0xFF3A3A3A : 0xFF2A2A2A;
                context.method_25294(x0, y, x1, y + ENTRY_HEIGHT - 2, rowColor);
                context.method_49601(x0, y, LIST_WIDTH, ENTRY_HEIGHT - 2, 0xFF555555);

                // Dimensions shown as, for example, "3x4x5".
                String dims = e.sx + "x" + e.sy + "x" + e.sz;
                context.method_27535(this.field_22793,
                    class_2561.method_43470("[ " + dims + " ]").method_27692(class_124.field_1054), x0 + 6, y + 5, 0xFFFFFF);
                String name = e.name == null ? "Unknown" : e.name;
                context.method_27535(this.field_22793,
                    class_2561.method_43470(name).method_27692(class_124.field_1068), x0 + 84, y + 5, 0xFFFFFF);
                // The block count starts 120 pixels from the right edge, clear of the Deploy
                // button that fills the last 55 pixels.
                context.method_27535(this.field_22793,
                    class_2561.method_43470(e.blockCount + " blocks").method_27692(class_124.field_1065), x1 - 120, y + 5, 0xFFFFFF);
            } catch (Throwable t) {
                // Each row is guarded on its own, so one bad entry does not stop the rest from
                // drawing.
                FultonSleepExtractionSystem.LOGGER.error("Failed to render structure entry at index {}: {}", i, t.toString());
            }
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }
}
