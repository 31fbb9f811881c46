/*
 * Lists the block types and structures held in the client-side caches of
 * FultonSleepExtractionSystemClient, with one tab each, a search box, a sort toggle and paging,
 * and sends deploy and mass-extract payloads to the server. The tab, the sort modes and the two
 * scroll offsets are shared between the button callbacks and the render methods. method_25426 and
 * rebuild create the fixed top controls. The per-item buttons are instead recreated on every
 * frame: method_25394 removes the previous frame's set and then calls renderBlocks or
 * renderStructures. Those methods filter, sort and page a fresh copy of the cache, clamp the
 * scroll offset and register new buttons.
 */
package quavivo.screen;

import quavivo.FultonSleepExtractionSystem;
import quavivo.FultonSleepExtractionSystemClient;
import quavivo.network.FultonBlockNetworking;
import quavivo.network.FultonDeployedMassExtractNetworking;
import quavivo.network.FultonStructureNetworking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public class StorageScreen extends class_437 {
    @Environment(EnvType.CLIENT)
    private enum Tab { BLOCKS, STRUCTURES }
    private Tab tab = Tab.BLOCKS;
    private class_342 search;

    @Environment(EnvType.CLIENT)
    private enum BlockSort { NAME, QUANTITY }
    private BlockSort blockSort = BlockSort.NAME;

    @Environment(EnvType.CLIENT)
    private enum StructSort { NAME, BLOCKS }
    private StructSort structSort = StructSort.NAME;

    /**
     * Each frame clears this list before the render methods refill it, so it only ever holds the
     * buttons of the page that is currently shown.
     */
    private final List<class_4185> frameButtons = new ArrayList<>(); // added by the last frame's renderBlocks / renderStructures
    /**
     * Page indexes, one for each tab. The scroll buttons only enforce the lower bound of zero; the
     * upper bound is applied while rendering, against the current filtered list size.
     */
    private int blockScroll = 0;
    private int structScroll = 0;

    private static final int TOP_BAR_H = 30;
    private static final int PADDING = 10;
    private static final int CELL_W = 150;
    private static final int CELL_H = 44;
    private static final int CARD_H = 62;

    /**
     * A null initial tab falls back to BLOCKS.
     */
    public StorageScreen(Tab initial) {
        super(class_2561.method_43470("Fulton Storage"));
        this.tab = initial == null ? Tab.BLOCKS : initial;
    }

    /**
     * Does nothing if method_1551 returns null.
     */
    public static void openBlocks() {
        class_310 c = class_310.method_1551();
        if (c != null) c.method_1507(new StorageScreen(Tab.BLOCKS));
    }

    public static void openStructures() {
        class_310 c = class_310.method_1551();
        if (c != null) c.method_1507(new StorageScreen(Tab.STRUCTURES));
    }

    @Override
    protected void method_25426() {
        // rebuild, called at the end of this method, goes through method_37067 and re-adds an
        // identical set of controls. Any change to the layout or behaviour of these controls must
        // be made in both places.
        super.method_25426();

        int x0 = PADDING;
        int y0 = 40;

        method_37063(class_4185.method_46430(class_2561.method_43470("Blocks"), b -> {
            this.tab = Tab.BLOCKS;
            playClick();
            rebuild();
        }).method_46434(10, 6, 70, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Structures"), b -> {
            this.tab = Tab.STRUCTURES;
            playClick();
            rebuild();
        }).method_46434(84, 6, 90, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
                .method_46434(this.field_22789 - PADDING - 70, 6, 70, 18).method_46431());

        this.search = new class_342(this.field_22793, x0, y0, 220, 18, class_2561.method_43470("Search"));
        // Every change to the search text triggers a rebuild.
        this.search.method_1863(s -> rebuild());
        this.method_25429(this.search);
        this.method_48265(this.search);

        method_37063(class_4185.method_46430(class_2561.method_43470("Sort"), b -> {
            if (tab == Tab.BLOCKS) {
                blockSort = (blockSort == BlockSort.NAME) ? BlockSort.QUANTITY : BlockSort.NAME;
            } else {
                structSort = (structSort == StructSort.NAME) ? StructSort.BLOCKS : StructSort.NAME;
            }
            playClick();
            rebuild();
        }).method_46434(x0 + 224, y0, 54, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("\u25b2"), b -> {
            // Stops at page 0 rather than going negative.
            if (tab == Tab.BLOCKS) blockScroll = Math.max(0, blockScroll - 1); else structScroll = Math.max(0, structScroll - 1);
            playClick();
            rebuild();
        }).method_46434(this.field_22789 - PADDING - 20, y0 + 24, 20, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("\u25bc"), b -> {
            // No upper limit here. The next render clamps the value to maxScroll, so pressing past
            // the last page just keeps showing the last page.
            if (tab == Tab.BLOCKS) blockScroll = blockScroll + 1; else structScroll = structScroll + 1;
            playClick();
            rebuild();
        }).method_46434(this.field_22789 - PADDING - 20, this.field_22790 - PADDING - 20, 20, 18).method_46431());

        rebuild();
    }

    private boolean rebuilding = false;
    private void rebuild() {
        // The guard makes any rebuild requested while one is already running return at once. One
        // example is the listener registered at 152 firing when 155 restores the text.
        if (rebuilding) return;
        rebuilding = true;
        try {
            // The query is read before the widgets are dropped, so the newly created search box
            // can be given the same text at 155.
            String cur = this.search == null ? "" : this.search.method_1882();
            this.method_37067();
            super.method_25426();
            int x0 = PADDING;
            int y0 = 40;

            method_37063(class_4185.method_46430(class_2561.method_43470("Blocks"), b -> {
                this.tab = Tab.BLOCKS;
                playClick();
                rebuild();
            }).method_46434(10, 6, 70, 18).method_46431());

            method_37063(class_4185.method_46430(class_2561.method_43470("Structures"), b -> {
                this.tab = Tab.STRUCTURES;
                playClick();
                rebuild();
            }).method_46434(84, 6, 90, 18).method_46431());

            method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
                    .method_46434(this.field_22789 - PADDING - 70, 6, 70, 18).method_46431());

            // A new search widget replaces the old one on every rebuild. The field always points
            // at the one that is currently registered.
            this.search = new class_342(this.field_22793, x0, y0, 220, 18, class_2561.method_43470("Search"));
            this.search.method_1863(s -> rebuild());
            this.method_25429(this.search);
            this.method_48265(this.search);
            this.search.method_1852(cur == null ? "" : cur);

            method_37063(class_4185.method_46430(class_2561.method_43470("Sort"), b -> {
                if (tab == Tab.BLOCKS) blockSort = (blockSort == BlockSort.NAME) ? BlockSort.QUANTITY : BlockSort.NAME;
                else structSort = (structSort == StructSort.NAME) ? StructSort.BLOCKS : StructSort.NAME;
                playClick();
                rebuild();
            }).method_46434(x0 + 224, y0, 54, 18).method_46431());

            method_37063(class_4185.method_46430(class_2561.method_43470("\u25b2"), b -> {
                if (tab == Tab.BLOCKS) blockScroll = Math.max(0, blockScroll - 1); else structScroll = Math.max(0, structScroll - 1);
                playClick();
                rebuild();
            }).method_46434(this.field_22789 - PADDING - 20, y0 + 24, 20, 18).method_46431());

            method_37063(class_4185.method_46430(class_2561.method_43470("\u25bc"), b -> {
                if (tab == Tab.BLOCKS) blockScroll = blockScroll + 1; else structScroll = structScroll + 1;
                playClick();
                rebuild();
            }).method_46434(this.field_22789 - PADDING - 20, this.field_22790 - PADDING - 20, 20, 18).method_46431());

            // clamp scroll offsets on rebuild
            blockScroll = Math.max(0, blockScroll);
            // Only the lower bound is fixed here, because the list length that sets the upper
            // bound is known only inside the render methods.
            structScroll = Math.max(0, structScroll);
        } finally {
            rebuilding = false;
        }
    }

    /**
     * Returns the trimmed, lower-cased query, or an empty string when there is no widget or no
     * text. For example, " Oak " becomes "oak".
     */
    private String searchQuery() {
        if (search == null) return "";
        return search.method_1882() == null ? "" : search.method_1882().trim().toLowerCase();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The background and top bar are drawn first, then super.method_25394, then the tab
        // content, and the search box last so that it sits on top.
        this.method_25420(ctx, mouseX, mouseY, delta);
        // top bar
        ctx.method_25294(0, 0, this.field_22789, TOP_BAR_H, 0xAA000000);
        // border
        ctx.method_25292(0, this.field_22789, TOP_BAR_H, 0xFF555555);
        // Centres the title: with a width of 480 and a title 80 pixels wide, it starts at x = 240
        // - 40 = 200.
        ctx.method_27535(this.field_22793, this.field_22785, this.field_22789 / 2 - this.field_22793.method_27525(this.field_22785) / 2, 8, 0xFFFFFF);

        // search label
        ctx.method_27535(this.field_22793, class_2561.method_43470("Search:").method_27692(class_124.field_1080), PADDING, 30, 0xFFFFFF);

        super.method_25394(ctx, mouseX, mouseY, delta);
        // The old buttons must be removed before renderBlocks or renderStructures adds the current
        // page's buttons. Otherwise the buttons would pile up by one set per frame.
        frameButtons.forEach(this::method_37066); frameButtons.clear();

        if (tab == Tab.BLOCKS) renderBlocks(ctx, mouseX, mouseY);
        else renderStructures(ctx, mouseX, mouseY);

        if (search != null) search.method_25394(ctx, mouseX, mouseY, delta);
    }

    /**
     * Lays the cached block entries out as a grid of CELL_W by CELL_H cells, one page at a time,
     * and gives each cell a Deploy button.
     */
    private void renderBlocks(class_332 ctx, int mouseX, int mouseY) {
        int contentTop = 64;
        int contentBottom = this.field_22790 - PADDING;
        int contentH = contentBottom - contentTop;
        // 26 pixels on the right are kept clear for the scroll arrow column. With a width of 480:
        // (480 - 20 - 26) / 150 = 2 columns. With a height of 300: contentH = 226, so rows = 226 /
        // 44 = 5 and perPage = 10.
        int cols = Math.max(1, (this.field_22789 - PADDING * 2 - 26) / CELL_W);
        int rows = Math.max(1, contentH / CELL_H);
        int perPage = cols * rows;

        List<FultonSleepExtractionSystemClient.CapturedBlockEntry> list =
                new ArrayList<>(FultonSleepExtractionSystemClient.CACHED_BLOCKS == null ? Collections.emptyList() : FultonSleepExtractionSystemClient.CACHED_BLOCKS);

        // Works on a copy, so filtering never changes the shared cache. It drops entries that are
        // null, have a blank id, or have a count of zero or less.
        list.removeIf(e -> e == null || e.blockId == null || e.blockId.trim().isEmpty() || e.count <= 0);

        String q = searchQuery();
        if (!q.isEmpty()) {
            // The query is matched as a substring of the full lower-cased id, namespace included.
            // An entry whose check throws is removed.
            list.removeIf(e -> {
                try {
                    String id = e.blockId == null ? "" : e.blockId.toLowerCase();
                    return !id.contains(q);
                } catch (Throwable t) {
                    return true;
                }
            });
        }

        try {
            // Sorting by name compares the full id, namespace included, with case-sensitive String
            // order. Sorting by quantity puts the largest count first. An exception from sorting
            // is swallowed so that the page still renders.
            if (blockSort == BlockSort.NAME) list.sort(Comparator.comparing(e -> e.blockId));
            else list.sort(Comparator.comparingInt((FultonSleepExtractionSystemClient.CapturedBlockEntry e) -> e.count).reversed());
        } catch (Throwable t) {
        }

        // Gives the index of the last page. For 25 entries and perPage 10: (25 + 9) / 10 = 3
        // pages, so maxScroll is 2 and that page shows only index 20 to 24. An empty list gives 0.
        int maxScroll = Math.max(0, ((list.size() + perPage - 1) / perPage) - 1);
        blockScroll = Math.min(blockScroll, maxScroll);
        int start = blockScroll * perPage;
        int end = Math.min(list.size(), start + perPage);

        ctx.method_27535(this.field_22793, class_2561.method_43470("Stored block types: " + list.size()).method_27692(class_124.field_1075), PADDING, 44, 0xFFFFFF);

        // A negative count is treated as zero, which disables the button below and hides the
        // Deployed label.
        int deployedBlocks = Math.max(0, FultonSleepExtractionSystemClient.DEPLOYED_BLOCKS_COUNT);
        boolean hasDeployed = deployedBlocks > 0;
        class_4185 extractAllDeployedBlocksBtn = class_4185.method_46430(class_2561.method_43470("Extract All Deployed Blocks"), b -> {
            // The count is checked again inside the handler as well as through the flag set at
            // 260.
            if (!hasDeployed) return;
            if (this.field_22787 == null) return;
            // Whatever the answer, this screen is handed back to method_1507 before anything else.
            // Only a confirming answer sends the payload, whose byte argument is 0.
            this.field_22787.method_1507(new class_410(yes -> {
                this.field_22787.method_1507(this);
                if (yes) {
                    ClientPlayNetworking.send(new FultonDeployedMassExtractNetworking.MassExtractDeployedBlocksPayload((byte) 0));
                }
            }, class_2561.method_43470("Extract all deployed blocks?"), class_2561.method_43470("This will instantly remove every Fulton-deployed block in the world and return them to storage.")));
        }).method_46434(this.field_22789 - PADDING - 26 - 190, 42, 190, 18).method_46431();
        extractAllDeployedBlocksBtn.field_22763 = hasDeployed;
        frameButtons.add(method_37063(extractAllDeployedBlocksBtn));
        // The count label sits at y 62, just below the 18-pixel button at y 42.
        if (hasDeployed) {
            ctx.method_27535(this.field_22793, class_2561.method_43470("Deployed: " + deployedBlocks).method_27692(class_124.field_1054), this.field_22789 - PADDING - 26 - 190, 62, 0xFFFFFF);
        }

        int x0 = PADDING;
        int y0 = contentTop;
        // Places entries in row-major order within the page. With 2 columns, local index 5 gives
        // cx = 1 and cy = 2, so the cell is drawn at x = 10 + 150, y = 64 + 88.
        for (int i = start; i < end; i++) {
            int local = i - start;
            int cx = local % cols;
            int cy = local / cols;
            int x = x0 + cx * CELL_W;
            int y = y0 + cy * CELL_H;

            var e = list.get(i);
            int bg = 0xFF2A2A2A;
            // The hover test and the fill both cover the cell minus 6 pixels on the right and
            // bottom, which leaves a gap between neighbouring cells. The bounds are inclusive.
            boolean hovered = mouseX >= x && mouseX <= x + CELL_W - 6 && mouseY >= y && mouseY <= y + CELL_H - 6;
            if (hovered) bg = 0xFF3A3A3A;
            ctx.method_25294(x, y, x + CELL_W - 6, y + CELL_H - 6, bg);
            ctx.method_49601(x, y, CELL_W - 6, CELL_H - 6, 0xFF555555);

            // icon
            try {
                // If the id fails to parse or the lookup throws, the cell is drawn without an
                // icon. A null item is skipped as well.
                class_2960 bid = class_2960.method_60654(e.blockId);
                class_2248 b = class_7923.field_41175.method_63535(bid);
                class_1792 item = b.method_8389();
                if (item != null) {
                    class_1799 st = new class_1799(item);
                    ctx.method_51427(st, x + 6, y + 10);
                }
            } catch (Throwable ignored) {}

            // name + count
            String name = e.blockId;
            // Strips the namespace, so "minecraft:oak_log" is shown as "oak_log".
            if (name != null && name.contains(":")) name = name.substring(name.indexOf(":") + 1);
            if (name == null) name = "";
            // Names longer than 18 characters keep their first 17 characters plus an ellipsis,
            // which makes 18 visible characters.
            if (name.length() > 18) name = name.substring(0, 17) + "\u2026";
            ctx.method_27535(this.field_22793, class_2561.method_43470(name).method_27692(class_124.field_1068), x + 28, y + 6, 0xFFFFFF);
            ctx.method_27535(this.field_22793, class_2561.method_43470("x" + e.count).method_27692(class_124.field_1065), x + 28, y + 18, 0xFFFFFF);

            // Deploy button using the current block deploy mode
            frameButtons.add(method_37063(class_4185.method_46430(class_2561.method_43470("Deploy"), b -> {
                // Sends the full id of the entry captured for this cell, with the deploy mode read
                // at click time and narrowed to a byte.
                ClientPlayNetworking.send(new FultonBlockNetworking.DeployBlockPayload(e.blockId, (byte) FultonSleepExtractionSystemClient.BLOCK_DEPLOY_MODE));
                playClick();
            }).method_46434(x + CELL_W - 6 - 56, y + 12, 52, 18).method_46431()));
        }
    }

    /**
     * Shows one structure card per row, CARD_H high, across the full content width. It uses the
     * same copy, filter, sort, clamp and page steps as renderBlocks, but logs each failure instead
     * of ignoring it.
     */
    private void renderStructures(class_332 ctx, int mouseX, int mouseY) {
        int contentTop = 64;
        int contentBottom = this.field_22790 - PADDING;
        int listX = PADDING;
        int listW = this.field_22789 - PADDING * 2 - 26;
        int rows = Math.max(1, (contentBottom - contentTop) / CARD_H);
        int perPage = rows;

        List<FultonSleepExtractionSystemClient.CapturedStructureEntry> list = new ArrayList<>();
        try {
            if (FultonSleepExtractionSystemClient.CACHED_STRUCTURES != null)
                list.addAll(FultonSleepExtractionSystemClient.CACHED_STRUCTURES);
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to copy cached structures list: {}", t.toString());
        }
        try {
            list.removeIf(e -> {
                try {
                    // A usable entry needs a non-blank name, all three dimensions positive and a
                    // non-negative block count. If validation as a whole throws, the list is
                    // emptied so that no partly checked data is shown.
                    return e == null || e.name == null || e.name.trim().isEmpty() || e.sx <= 0 || e.sy <= 0 || e.sz <= 0 || e.blockCount < 0;
                } catch (Throwable t) {
                    return true;
                }
            });
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to validate structure list: {}", t.toString());
            list.clear();
        }

        String q = searchQuery();
        if (!q.isEmpty()) {
            try {
                list.removeIf(e -> {
                    try {
                        // Matches the query against the lower-cased name only.
                        return e == null || e.name == null || !e.name.toLowerCase().contains(q);
                    } catch (Throwable t) {
                        return true;
                    }
                });
            } catch (Throwable t) {
                FultonSleepExtractionSystem.LOGGER.error("Failed to filter structure list: {}", t.toString());
            }
        }

        try {
            // Names are compared case-insensitively, with a null name sorting as an empty string.
            // Block count sorts largest first.
            if (structSort == StructSort.NAME) list.sort(Comparator.comparing(e -> e.name == null ? "" : e.name, String.CASE_INSENSITIVE_ORDER));
            else list.sort(Comparator.comparingInt((FultonSleepExtractionSystemClient.CapturedStructureEntry e) -> e.blockCount).reversed());
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to sort structure list: {}", t.toString());
        }

        // Same page arithmetic as for blocks, with one card per row. For example, 7 structures at
        // 3 rows per page give maxScroll = (7 + 2) / 3 - 1 = 2.
        int maxScroll = Math.max(0, ((list.size() + perPage - 1) / perPage) - 1);
        structScroll = Math.min(structScroll, maxScroll);
        int start = structScroll * perPage;
        int end = Math.min(list.size(), start + perPage);

        ctx.method_27535(this.field_22793, class_2561.method_43470("Stored structures: " + list.size()).method_27692(class_124.field_1075), PADDING, 44, 0xFFFFFF);

        int deployedStructures = Math.max(0, FultonSleepExtractionSystemClient.DEPLOYED_STRUCTURES_COUNT);
        boolean canExtractDeployedStructures = deployedStructures > 0;
        class_4185 extractAllDeployedStructuresBtn = class_4185.method_46430(class_2561.method_43470("Extract All Deployed Structures"), b -> {
            if (this.field_22787 == null) return;
            this.field_22787.method_1507(new class_410(yes -> {
                this.field_22787.method_1507(this);
                if (yes) {
                    ClientPlayNetworking.send(new FultonDeployedMassExtractNetworking.MassExtractDeployedStructuresPayload((byte) 0));
                }
            }, class_2561.method_43470("Extract all deployed structures?"), class_2561.method_43470("This will instantly remove every Fulton-deployed structure in the world and return them to structure storage.")));
        }).method_46434(this.field_22789 - PADDING - 26 - 210, 42, 210, 18).method_46431();
        extractAllDeployedStructuresBtn.field_22763 = canExtractDeployedStructures;
        frameButtons.add(method_37063(extractAllDeployedStructuresBtn));
        if (canExtractDeployedStructures) {
            ctx.method_27535(this.field_22793, class_2561.method_43470("Deployed: " + deployedStructures).method_27692(class_124.field_1054), this.field_22789 - PADDING - 26 - 210, 62, 0xFFFFFF);
        }

        // The early return still keeps the mass-extract button added above. It skips the card loop
        // and the footer note.
        if (list.isEmpty()) {
            ctx.method_27534(this.field_22793, class_2561.method_43470("No structures stored.").method_27692(class_124.field_1080), this.field_22789 / 2, contentTop + 30, 0xFFFFFF);
            ctx.method_27534(this.field_22793, class_2561.method_43470("Extract a structure with Clay, then it will appear here.").method_27692(class_124.field_1063), this.field_22789 / 2, contentTop + 44, 0xFFFFFF);
            return;
        }

        int y = contentTop;
        for (int i = start; i < end; i++) {
            try {
                // The bounds check guards against start and end drifting from the list size. A
                // null entry is skipped without taking up a row.
                var e = (i >= 0 && i < list.size()) ? list.get(i) : null;
                if (e == null) continue;

                // A card is highlighted when it holds at least 2000 blocks or its volume reaches
                // 32768, as with 32 × 32 × 32. The long cast keeps the product from overflowing
                // int, since 2000 × 2000 × 2000 would.
                boolean big = e.blockCount >= 2000 || (long) e.sx * e.sy * e.sz >= 32768L;
                int bg = big ? 0xFF2E2A18 : 0xFF2A2A2A;
                int border = big ? 0xFFFFAA00 : 0xFF555555;
                ctx.method_25294(listX, y, listX + listW, y + CARD_H - 6, bg);
                ctx.method_49601(listX, y, listW, CARD_H - 6, border);

                String dims = e.sx + " \u00d7 " + e.sy + " \u00d7 " + e.sz;
                // No date is read from the entry, so every card shows the same text.
                String date = "(not tracked)";

                String sname = e.name == null ? "Unknown" : e.name;
                ctx.method_27535(this.field_22793, class_2561.method_43470(sname).method_27692(class_124.field_1068), listX + 8, y + 6, 0xFFFFFF);
                ctx.method_27535(this.field_22793, class_2561.method_43470(e.blockCount + " blocks").method_27692(class_124.field_1065), listX + 8, y + 20, 0xFFFFFF);
                ctx.method_27535(this.field_22793, class_2561.method_43470(dims).method_27692(class_124.field_1080), listX + 8, y + 34, 0xFFFFFF);
                ctx.method_27535(this.field_22793, class_2561.method_43470("Date: " + date).method_27692(class_124.field_1063), listX + 8, y + 46, 0xFFFFFF);

                // Draws a 62 by 38 box near the card's right edge, labelled Preview.
                ctx.method_25294(listX + listW - 74, y + 8, listX + listW - 12, y + 46, 0xFF1E1E1E);
                ctx.method_49601(listX + listW - 74, y + 8, 62, 38, 0xFF444444);
                ctx.method_27535(this.field_22793, class_2561.method_43470("Preview").method_27692(class_124.field_1063), listX + listW - 68, y + 22, 0xFFFFFF);

                // Buttons
                int btnX = listX + listW - 160;
                frameButtons.add(method_37063(class_4185.method_46430(class_2561.method_43470("Deploy"), b -> {
                    try {
                        // The payload carries a position in CACHED_STRUCTURES, not in this
                        // filtered and sorted copy, so the entry is mapped back to the cache
                        // first.
                        int cacheIdx = indexInCache(e);
                        ClientPlayNetworking.send(new FultonStructureNetworking.DeployStructurePayload(cacheIdx, (byte) FultonSleepExtractionSystemClient.STRUCTURE_DEPLOY_MODE));
                        playClick();
                    } catch (Throwable t) {
                        FultonSleepExtractionSystem.LOGGER.error("Failed to send deploy structure packet: {}", t.toString());
                    }
                }).method_46434(btnX, y + 10, 52, 18).method_46431()));
                frameButtons.add(method_37063(class_4185.method_46430(class_2561.method_43470("Rename"), b -> {
                    playClick();
                }).method_46434(btnX + 54, y + 10, 52, 18).method_46431()));
                frameButtons.add(method_37063(class_4185.method_46430(class_2561.method_43470("Delete"), b -> {
                    playClick();
                }).method_46434(btnX + 108, y + 10, 52, 18).method_46431()));
                // y advances only after a card has drawn without error. A card that throws
                // therefore gives up its slot to the next entry.
                y += CARD_H;
            } catch (Throwable t) {
                FultonSleepExtractionSystem.LOGGER.error("Failed to render structure card at index {}: {}", i, t.toString());
            }
        }

        ctx.method_27535(this.field_22793, class_2561.method_43470("Note: rename/duplicate/delete will be wired up in the next update").method_27692(class_124.field_1063), PADDING, this.field_22790 - PADDING - 10, 0xFFFFFF);
    }

    /**
     * Returns the first cache index that holds the same object as e, or failing that, an entry
     * with an equal name, dimensions and block count. Because the render list copies references
     * from the cache, the object check normally succeeds unless the cache has been replaced since
     * the frame was drawn. Entries with identical fields map to the earliest one. The result is 0
     * when the cache is null, and -1 when nothing matches or the search throws.
     */
    private int indexInCache(FultonSleepExtractionSystemClient.CapturedStructureEntry e) {
        try {
            if (FultonSleepExtractionSystemClient.CACHED_STRUCTURES == null) return 0;
            for (int i = 0; i < FultonSleepExtractionSystemClient.CACHED_STRUCTURES.size(); i++) {
                var s = FultonSleepExtractionSystemClient.CACHED_STRUCTURES.get(i);
                if (s == null) continue;
                if (s == e) return i;
                if (safeEq(s.name, e.name) && s.sx == e.sx && s.sy == e.sy && s.sz == e.sz && s.blockCount == e.blockCount) return i;
            }
            return -1;
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to find structure index in cache: {}", t.toString());
            return -1;
        }
    }

    /**
     * Treats two null names as equal, and a null name as different from any non-null one.
     */
    private boolean safeEq(String a, String b) { if (a == null) return b == null; return a.equals(b); }

    private void playClick() {
        // Silent when field_22787 or its field_1724 is null, for example when neither is set.
        if (field_22787 != null && field_22787.field_1724 != null) field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.5f, 1.0f);
    }

    @Override
    public boolean method_25421() { return false; }
}
