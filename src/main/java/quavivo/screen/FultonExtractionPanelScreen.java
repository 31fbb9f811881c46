/*
 * Client-only panel, 420 by 240 pixels and centred in the window, with four tabs over the static
 * caches on FultonSleepExtractionSystemClient: captured mobs, groups, blocks and structures. Its
 * buttons send payloads to the server through ClientPlayNetworking. rebuild() recreates every
 * button from the tab, selection and scroll fields, and runs again after each tab switch, scroll
 * step and row click, so the values that button handlers capture stay current. Drawing
 * (method_25394 with the render*Tab methods) and row clicks (method_25402) each work out the same
 * layout and the same filtered, sorted lists on their own, so a clicked row picks the entry drawn
 * there only while those copies agree. Selection and scroll fields live on the instance and
 * survive tab switches, so a group picked on the Groups tab is still there for Assign to Group on
 * the Mobs tab.
 */
package quavivo.screen;

import quavivo.FultonSleepExtractionSystemClient;
import quavivo.network.FultonBlockNetworking;
import quavivo.network.FultonDeployedMassExtractNetworking;
import quavivo.network.FultonGroupNetworking;
import quavivo.network.FultonGroupRequestNetworking;
import quavivo.network.FultonNetworking;
import quavivo.network.FultonStructureNetworking;

import java.util.ArrayList;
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
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Multi-tab extraction panel:
 *  - MOBS tab: scrollable list of captured mobs (by display name + mob item icon)
 *  - GROUPS tab: scrollable list of groups and actions (Create/Delete/Deploy/Extract)
 *  - BLOCKS tab: scrollable list of stored blocks and deploy/extract actions
 *  - STRUCTURES tab: scrollable list of stored structures and deploy/extract actions
 *
 * Notes:
 *  - The group shown on a mob row comes from the groupName field on CapturedMobEntry.
 *    If groupName is empty, it will display "(no group)".
 */
@Environment(EnvType.CLIENT)
public class FultonExtractionPanelScreen extends class_437 {

    /**
     * Chooses which content rebuild() builds and which method_25394 draws. The switch in
     * method_25394 lists every constant, so a new constant must go there and into each if/else
     * chain. In those chains the final else treats anything not matched as STRUCTURES.
     */
    @Environment(EnvType.CLIENT)
    private enum Tab { MOBS, GROUPS, BLOCKS, STRUCTURES }
    /**
     * Starts on MOBS. openGroupsTab() overwrites it before the panel is set up, so the first
     * rebuild then builds the Groups tab.
     */
    private Tab tab = Tab.MOBS;

    // ---- Selection / flashing (client-side) ----
    private int selectedMobIndex = -1;

    // ---- Selection (client-side) ----
    private String selectedBlockId = null;

    // Structures tab selection is tracked by index in FultonSleepExtractionSystemClient.CACHED_STRUCTURES.
    // -1 indicates no selection.
    private int selectedStructureCacheIndex = -1;
    /**
     * Index into CACHED_GROUPS in cache order, or -1 for none. Groups are neither filtered nor
     * sorted, so a row index and a cache index are the same number. Assign to Group on the Mobs
     * tab also reads it.
     */
    private int selectedGroupIndex = -1;
    /**
     * While flashTicks is above zero, the group row whose name matches this one, ignoring case, is
     * drawn in the flash colour. That colour takes precedence over the selection colour. A null
     * name turns the effect off.
     */
    private String flashGroupName = null;
    private int flashTicks = 0;

    // ---- Scroll offsets ----
    private int mobScroll = 0;
    /**
     * Each scroll field holds the list index shown in the top row. The arrow buttons keep it
     * between 0 and maxScroll. Both the build and the render methods clamp it again, because a
     * cache can shrink between rebuilds.
     */
    private int groupScroll = 0;

    // Blocks tab scroll
    private int blockScroll = 0;

    // Structures tab scroll
    private int structScroll = 0;

    // Layout
    private static final int PANEL_W = 420;
    /**
     * The panel is centred: on a window 854 wide, px = (854 - 420) / 2 = 217. A window narrower
     * than 420 gives a negative px.
     */
    private static final int PANEL_H = 240;

    private static final int TOP_BAR_H = 22;
    private static final int TAB_BAR_H = 22;
    private static final int BOTTOM_BAR_H = 26;
    /**
     * The building, drawing and click methods all derive positions from these constants. The list
     * width 250 and the 8-pixel gap are repeated as literals in each of those methods, giving a
     * right column 420 - 20 - 250 - 8 = 142 wide that starts at px + 268. Change them everywhere
     * together.
     */
    private static final int PAD = 10;

    /**
     * The content area runs from py + 50 to py + 208, which is 158 pixels. That holds 158 / 24 = 6
     * whole rows, with a 14-pixel strip left below the last row.
     */
    private static final int ROW_H = 24;

    /**
     * Set for the length of a rebuild() call. A nested call made while it is set returns at once
     * instead of starting a second build.
     */
    private boolean rebuilding = false;

    public FultonExtractionPanelScreen() {
        super(class_2561.method_43470("Fulton Extraction"));
    }

    /**
     * Passes a fresh panel, on the Mobs tab with nothing selected and no scroll, to the client's
     * method_1507. Does nothing when method_1551 returns null.
     */
    public static void open() {
        class_310 client = class_310.method_1551();
        if (client != null) client.method_1507(new FultonExtractionPanelScreen());
    }

    /** Creates the panel already switched to the GROUPS tab. */
    public static FultonExtractionPanelScreen openGroupsTab() {
        // Only builds the panel; the caller must display it. tab is set before method_25426 runs,
        // so the first rebuild builds the Groups tab and sends a request for the group list.
        FultonExtractionPanelScreen s = new FultonExtractionPanelScreen();
        s.tab = Tab.GROUPS;
        return s;
    }

    /**
     * Calls super first, then rebuild(). The widgets are therefore laid out from the current
     * field_22789 and field_22790 each time this hook runs.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        rebuild();
    }

    /**
     * Runs method_37067, then adds the four tab buttons, the two bottom-bar buttons and the
     * current tab's widgets, in that order. Button handlers capture values such as hasSelection
     * and maxScroll at build time. For that reason every handler that changes the selection or the
     * scroll calls rebuild() again to recapture them.
     */
    private void rebuild() {
        // If a build is already running, return. The finally block below clears the flag even when
        // a build step throws, so a failed build cannot block every later rebuild.
        if (rebuilding) return;
        rebuilding = true;
        try {
            this.method_37067();

            // Clamp selections against current cache sizes.
            if (selectedGroupIndex >= FultonSleepExtractionSystemClient.CACHED_GROUPS.size()) {
                // A stale index resets to the first entry, not the last. With index 4 selected and
                // the cache shrunk to 3 groups it becomes 0; an empty cache gives -1. Blocks are
                // kept by id and structures are range-checked where they are used, so only groups
                // and mobs are clamped here.
                selectedGroupIndex = FultonSleepExtractionSystemClient.CACHED_GROUPS.isEmpty() ? -1 : 0;
            }
            if (selectedMobIndex >= FultonSleepExtractionSystemClient.CACHED_MOBS.size()) {
                selectedMobIndex = FultonSleepExtractionSystemClient.CACHED_MOBS.isEmpty() ? -1 : 0;
            }

            // Same centring formula as method_25394, the render methods and method_25402. All of
            // them must agree for clicks to land on the drawn rows.
            final int px = (this.field_22789 - PANEL_W) / 2;
            final int py = (this.field_22790 - PANEL_H) / 2;

            // Tabs
            int tabX = px + PAD;
            int tabY = py + TOP_BAR_H + 2;
            // Tab buttons are 80 wide with a step of 84. They sit at px + 10, + 94, + 178 and +
            // 262, and the last ends at px + 342, inside the panel.
            int tw = 80;
            // Each tab button only sets tab and rebuilds. Selections and scroll offsets are kept,
            // so switching back shows the same rows.
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Mobs"), b -> {
                tab = Tab.MOBS;
                playClick();
                rebuild();
            }).method_46434(tabX, tabY, tw, 18).method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("Groups"), b -> {
                tab = Tab.GROUPS;
                playClick();
                rebuild();
            }).method_46434(tabX + (tw + 4) * 1, tabY, tw, 18).method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("Blocks"), b -> {
                tab = Tab.BLOCKS;
                playClick();
                rebuild();
            }).method_46434(tabX + (tw + 4) * 2, tabY, tw, 18).method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("Structures"), b -> {
                tab = Tab.STRUCTURES;
                playClick();
                rebuild();
            }).method_46434(tabX + (tw + 4) * 3, tabY, tw, 18).method_46431());

            // Bottom bar
            int barY = py + PANEL_H - BOTTOM_BAR_H;

            // Mass extract deployed mobs
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Mass Extract Deployed"), b -> {
                // Sends a fixed byte 0 and needs no selection, so this bottom-bar button behaves
                // the same on every tab.
                ClientPlayNetworking.send(new FultonNetworking.MassExtractPayload((byte)0));
                playClick();
            }).method_46434(px + PAD, barY + 4, 160, 18).method_46431());

            // Close
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
                    .method_46434(px + PANEL_W - PAD - 70, barY + 4, 70, 18).method_46431());

            // Exactly one tab builder adds its widgets. The final else covers STRUCTURES.
            if (tab == Tab.MOBS) buildMobsTab(px, py);
            else if (tab == Tab.GROUPS) buildGroupsTab(px, py);
            else if (tab == Tab.BLOCKS) buildBlocksTab(px, py);
            else buildStructuresTab(px, py);

            // Best-effort: ask server for group list whenever the groups tab is rebuilt
            if (tab == Tab.GROUPS) {
                // rebuild() runs on every Groups tab scroll, row click and tab switch, so this
                // request goes out each time. Any Throwable from send is swallowed, so a failed
                // request still leaves the panel built.
                try { ClientPlayNetworking.send(new FultonGroupRequestNetworking.RequestGroupsPayload((byte) 0)); } catch (Throwable ignored) {}
            }
        } finally {
            rebuilding = false;
        }
    }

    // -----------------
    // Tabs
    // -----------------

    private void buildMobsTab(int px, int py) {
        // contentTop is py + 50 and contentBottom is py + 208, so contentH is 158. These three
        // lines are repeated in every build and render method and in method_25402.
        int contentTop = py + TOP_BAR_H + TAB_BAR_H + 6;
        int contentBottom = py + PANEL_H - BOTTOM_BAR_H - 6;
        int contentH = contentBottom - contentTop;

        int leftW = 250;
        int rightW = PANEL_W - PAD * 2 - leftW - 8; // gap

        int listX = px + PAD;
        int listY = contentTop;
        int listH = contentH;

        int rightX = listX + leftW + 8;
        int rightY = contentTop;

        // Scroll up/down for mobs
        int rows = Math.max(1, listH / ROW_H);
        // The mob list is used unfiltered and unsorted. A row's position is therefore its
        // CACHED_MOBS index, and that index is what the payloads below send.
        int total = FultonSleepExtractionSystemClient.CACHED_MOBS.size();
        // maxScroll is the offset that puts the last entry in the bottom row. With 10 mobs and 6
        // rows it is 4; with fewer mobs than rows it is 0.
        int maxScroll = Math.max(0, total - rows);
        // Pulls back an offset saved before the cache shrank, so the list never starts past its
        // end.
        mobScroll = Math.min(mobScroll, maxScroll);

        // Both arrows sit at the right edge of the list box, from listX + 232 to listX + 250. Row
        // clicks stop at listX + 230, so pressing an arrow never selects a row.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("▲"), b -> {
            mobScroll = Math.max(0, mobScroll - 1);
            playClick();
            rebuild();
        }).method_46434(listX + leftW - 18, listY, 18, 18).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("▼"), b -> {
            // maxScroll is the value captured when this button was built. The rebuild() that
            // follows recomputes it and clamps again.
            mobScroll = Math.min(maxScroll, mobScroll + 1);
            playClick();
            rebuild();
        }).method_46434(listX + leftW - 18, listY + listH - 18, 18, 18).method_46431());

        // Right side actions for selected mob (stacked vertically)
        int btnW = rightW;
        int btnH = 18;
        // Action buttons start 34 pixels below the top of the right box, under the title at +6 and
        // the selected name at +22. They step by btnH + 4 = 22: +34, +56, +78, +100.
        int btnY0 = rightY + 34;

        // Checked against the same total the rows use. A selectedMobIndex of -1 or past the end
        // leaves every mob action false.
        boolean hasSelection = selectedMobIndex >= 0 && selectedMobIndex < total;

        class_4185 deploy = class_4185.method_46430(class_2561.method_43470("Deploy"), b -> {
            // This handler checks nothing itself; hasSelection reaches this button only through
            // field_22763 on the next lines. The index sent is the raw CACHED_MOBS position.
            ClientPlayNetworking.send(new FultonNetworking.DeployMobPayload(selectedMobIndex));
            playClick();
        }).method_46434(rightX, btnY0, btnW, btnH).method_46431();
        deploy.field_22763 = hasSelection;
        this.method_37063(deploy);

        class_4185 extract = class_4185.method_46430(class_2561.method_43470("Extract (not available)"), b -> {
            playClick();
        }).method_46434(rightX, btnY0 + (btnH + 4), btnW, btnH).method_46431();
        extract.field_22763 = false;
        this.method_37063(extract);

        // Reads the group chosen on the Groups tab. Because selectedGroupIndex survives tab
        // switches, the flow is to pick a group there, then a mob here.
        boolean hasGroupSel = selectedGroupIndex >= 0 && selectedGroupIndex < FultonSleepExtractionSystemClient.CACHED_GROUPS.size();
        class_4185 assignGroup = class_4185.method_46430(class_2561.method_43470("Assign to Group"), b -> {
            // Checks the captured booleans again, then reads the group name when clicked. The name
            // sent is whatever CACHED_GROUPS holds at that index at that moment.
            if (!hasSelection || !hasGroupSel) return;
            String g = FultonSleepExtractionSystemClient.CACHED_GROUPS.get(selectedGroupIndex);
            ClientPlayNetworking.send(new FultonGroupNetworking.AssignMobToGroupPayload(selectedMobIndex, g));
            playClick();
        }).method_46434(rightX, btnY0 + (btnH + 4) * 2, btnW, btnH).method_46431();
        assignGroup.field_22763 = hasSelection && hasGroupSel;
        this.method_37063(assignGroup);

        class_4185 removeGroup = class_4185.method_46430(class_2561.method_43470("Remove from Group"), b -> {
            if (!hasSelection) return;
            // Only the mob index is sent; this payload carries no group name.
            ClientPlayNetworking.send(new FultonGroupNetworking.RemoveMobFromGroupPayload(selectedMobIndex));
            playClick();
        }).method_46434(rightX, btnY0 + (btnH + 4) * 3, btnW, btnH).method_46431();
        removeGroup.field_22763 = hasSelection;
        this.method_37063(removeGroup);
    }

    private void buildGroupsTab(int px, int py) {
        int contentTop = py + TOP_BAR_H + TAB_BAR_H + 6;
        int contentBottom = py + PANEL_H - BOTTOM_BAR_H - 6;
        int contentH = contentBottom - contentTop;

        int listX = px + PAD;
        int listY = contentTop;
        int leftW = 250;
        int rightW = PANEL_W - PAD * 2 - leftW - 8;
        int listH = contentH;

        int rightX = listX + leftW + 8;
        int rightY = contentTop;

        // Scroll up/down
        int rows = Math.max(1, listH / ROW_H);
        // No filter or sort is applied to groups, so the index of a drawn row, a clicked row and
        // selectedGroupIndex all refer to the same CACHED_GROUPS slot.
        int total = FultonSleepExtractionSystemClient.CACHED_GROUPS.size();
        int maxScroll = Math.max(0, total - rows);
        groupScroll = Math.min(groupScroll, maxScroll);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("▲"), b -> {
            groupScroll = Math.max(0, groupScroll - 1);
            playClick();
            rebuild();
        }).method_46434(listX + leftW - 18, listY, 18, 18).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("▼"), b -> {
            groupScroll = Math.min(maxScroll, groupScroll + 1);
            playClick();
            rebuild();
        }).method_46434(listX + leftW - 18, listY + listH - 18, 18, 18).method_46431());

        int btnW = rightW;
        int btnH = 18;
        int btnY0 = rightY + 34;

        // Create group (opens prompt)
        class_4185 create = class_4185.method_46430(class_2561.method_43470("Create Group"), b -> {
            playClick();
            // Opens GroupNamePromptScreen with this panel as its argument. This handler sends no
            // payload of its own.
            if (field_22787 != null) {
                field_22787.method_1507(new GroupNamePromptScreen(this));
            }
        }).method_46434(rightX, btnY0, btnW, btnH).method_46431();
        this.method_37063(create);

        // Delete
        boolean hasSel = selectedGroupIndex >= 0 && selectedGroupIndex < FultonSleepExtractionSystemClient.CACHED_GROUPS.size();
        class_4185 delete = class_4185.method_46430(class_2561.method_43470("Delete Group"), b -> {
            // Delete, Deploy and Extract each check the captured hasSel themselves as well as
            // taking it through field_22763, then send the name stored at selectedGroupIndex.
            if (!hasSel) return;
            String g = FultonSleepExtractionSystemClient.CACHED_GROUPS.get(selectedGroupIndex);
            ClientPlayNetworking.send(new FultonGroupNetworking.DeleteGroupPayload(g));
            playClick();
        }).method_46434(rightX, btnY0 + (btnH + 4), btnW, btnH).method_46431();
        delete.field_22763 = hasSel;
        this.method_37063(delete);

        // Deploy
        class_4185 deployGroup = class_4185.method_46430(class_2561.method_43470("Deploy Group"), b -> {
            if (!hasSel) return;
            String g = FultonSleepExtractionSystemClient.CACHED_GROUPS.get(selectedGroupIndex);
            ClientPlayNetworking.send(new FultonGroupNetworking.DeployGroupPayload(g));
            playClick();
        }).method_46434(rightX, btnY0 + (btnH + 4) * 2, btnW, btnH).method_46431();
        deployGroup.field_22763 = hasSel;
        this.method_37063(deployGroup);

        // Extract
        class_4185 extractGroup = class_4185.method_46430(class_2561.method_43470("Extract Group"), b -> {
            if (!hasSel) return;
            String g = FultonSleepExtractionSystemClient.CACHED_GROUPS.get(selectedGroupIndex);
            ClientPlayNetworking.send(new FultonGroupNetworking.ExtractGroupPayload(g));
            playClick();
        }).method_46434(rightX, btnY0 + (btnH + 4) * 3, btnW, btnH).method_46431();
        extractGroup.field_22763 = hasSel;
        this.method_37063(extractGroup);

        // Refresh groups
        class_4185 refresh = class_4185.method_46430(class_2561.method_43470("Refresh"), b -> {
            // Sends the same request rebuild() already sends on every Groups rebuild, but without
            // the try/catch used there.
            ClientPlayNetworking.send(new FultonGroupRequestNetworking.RequestGroupsPayload((byte)0));
            playClick();
        }).method_46434(rightX, rightY + listH - 22, btnW, btnH).method_46431();
        this.method_37063(refresh);
    }

    
    private void buildBlocksTab(int px, int py) {
        int contentTop = py + TOP_BAR_H + TAB_BAR_H + 6;
        int contentBottom = py + PANEL_H - BOTTOM_BAR_H - 6;
        int contentH = contentBottom - contentTop;

        int leftW = 250;
        int rightW = PANEL_W - PAD * 2 - leftW - 8;

        int listX = px + PAD;
        int listY = contentTop;
        int listH = contentH;

        int rightX = listX + leftW + 8;
        int rightY = contentTop;

        // Build block list from client cache.
        List<FultonSleepExtractionSystemClient.CapturedBlockEntry> list = new ArrayList<>(FultonSleepExtractionSystemClient.CACHED_BLOCKS);

        // Drop null/invalid entries.
        list.removeIf(e -> e == null || e.blockId == null || e.blockId.isEmpty() || e.count <= 0);

        // Natural String order, so it is case-sensitive. renderBlocksTab and method_25402 repeat
        // this exact filter and sort. All three must match, or a clicked row selects an entry
        // other than the one drawn there.
        list.sort(Comparator.comparing(e -> e.blockId));

        int rows = Math.max(1, listH / ROW_H);
        int total = list.size();
        int maxScroll = Math.max(0, total - rows);
        blockScroll = Math.min(blockScroll, maxScroll);

        // Scroll buttons (same style as Groups tab)
        this.method_37063(class_4185.method_46430(class_2561.method_43470("▲"), b -> {
            blockScroll = Math.max(0, blockScroll - 1);
            playClick();
            rebuild();
        }).method_46434(listX + leftW - 18, listY, 18, 18).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("▼"), b -> {
            blockScroll = Math.min(maxScroll, blockScroll + 1);
            playClick();
            rebuild();
        }).method_46434(listX + leftW - 18, listY + listH - 18, 18, 18).method_46431());

        // Blocks are selected by id, not by index, because the list is filtered and sorted. The
        // selection counts only while that id is still in the filtered list; for example, it drops
        // out once its count reaches 0.
        boolean hasSel = selectedBlockId != null && list.stream().anyMatch(e -> selectedBlockId.equals(e.blockId));

        // Deploy selected
        class_4185 deploySel = class_4185.method_46430(class_2561.method_43470("Deploy Selected"), b -> {
            // Sends the stored id and BLOCK_DEPLOY_MODE narrowed to a byte. Values outside
            // -128..127 wrap in that cast. The handler has no selection check of its own.
            ClientPlayNetworking.send(new FultonBlockNetworking.DeployBlockPayload(selectedBlockId, (byte) FultonSleepExtractionSystemClient.BLOCK_DEPLOY_MODE));
            playClick();
        }).method_46434(rightX, rightY + 34, rightW, 18).method_46431();
        deploySel.field_22763 = hasSel;
        this.method_37063(deploySel);

        // Extract All Deployed Blocks
        int deployedBlocks = Math.max(0, FultonSleepExtractionSystemClient.DEPLOYED_BLOCKS_COUNT);
        // A negative DEPLOYED_BLOCKS_COUNT counts as 0, so this is true only for a positive count.
        // The handler checks the captured value again before sending.
        boolean hasDeployed = deployedBlocks > 0;

        class_4185 extractAll = class_4185.method_46430(class_2561.method_43470("Extract All Deployed Blocks"), b -> {
            if (!hasDeployed) return;
            ClientPlayNetworking.send(new FultonDeployedMassExtractNetworking.MassExtractDeployedBlocksPayload((byte) 0));
            playClick();
        }).method_46434(rightX, rightY + 34 + 22, rightW, 18).method_46431();
        extractAll.field_22763 = hasDeployed;
        this.method_37063(extractAll);
    }

    
    private void buildStructuresTab(int px, int py) {
        int contentTop = py + TOP_BAR_H + TAB_BAR_H + 6;
        int contentBottom = py + PANEL_H - BOTTOM_BAR_H - 6;
        int contentH = contentBottom - contentTop;

        int leftW = 250;
        int rightW = PANEL_W - PAD * 2 - leftW - 8;

        int listX = px + PAD;
        int listY = contentTop;
        int listH = contentH;

        int rightX = listX + leftW + 8;
        int rightY = contentTop;

        // Build list from client cache
        List<FultonSleepExtractionSystemClient.CapturedStructureEntry> list = new ArrayList<>(FultonSleepExtractionSystemClient.CACHED_STRUCTURES);
        // Drops entries that are null, have a blank or null name, or have any size of 0 or less.
        // renderStructuresTab and method_25402 repeat this filter and the sort below.
        list.removeIf(e -> e == null || e.name == null || e.name.trim().isEmpty() || e.sx <= 0 || e.sy <= 0 || e.sz <= 0);
        // Case-insensitive order puts "barn" before "Tower", although plain String order would put
        // "Tower" first because 'T' sorts below 'b'.
        list.sort(Comparator.comparing(e -> e.name, String.CASE_INSENSITIVE_ORDER));

        int rows = Math.max(1, listH / ROW_H);
        int total = list.size();
        int maxScroll = Math.max(0, total - rows);
        structScroll = Math.min(structScroll, maxScroll);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("▲"), b -> {
            structScroll = Math.max(0, structScroll - 1);
            playClick();
            rebuild();
        }).method_46434(listX + leftW - 18, listY, 18, 18).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("▼"), b -> {
            structScroll = Math.min(maxScroll, structScroll + 1);
            playClick();
            rebuild();
        }).method_46434(listX + leftW - 18, listY + listH - 18, 18, 18).method_46431());

        int btnH = 18;

        // Checks only that the saved cache index is in range. It does not check whether that entry
        // passes the filter above.
        boolean hasSel = selectedStructureCacheIndex >= 0 && selectedStructureCacheIndex < FultonSleepExtractionSystemClient.CACHED_STRUCTURES.size();

        // Deploy selected
        class_4185 deploy = class_4185.method_46430(class_2561.method_43470("Deploy Structure"), b -> {
            // Sends the index into the unfiltered CACHED_STRUCTURES, not the sorted row position,
            // with STRUCTURE_DEPLOY_MODE narrowed to a byte.
            ClientPlayNetworking.send(new FultonStructureNetworking.DeployStructurePayload(selectedStructureCacheIndex, (byte) FultonSleepExtractionSystemClient.STRUCTURE_DEPLOY_MODE));
            playClick();
        }).method_46434(rightX, rightY + 34, rightW, btnH).method_46431();
        deploy.field_22763 = hasSel;
        this.method_37063(deploy);

        // Extract deployed
        int deployed = Math.max(0, FultonSleepExtractionSystemClient.DEPLOYED_STRUCTURES_COUNT);
        // Negative counts are treated as 0, as on the Blocks tab, so the mass-extract button is
        // enabled only for a positive count.
        boolean hasDeployed = deployed > 0;

        class_4185 extract = class_4185.method_46430(class_2561.method_43470("Extract Deployed Structures"), b -> {
            if (!hasDeployed) return;
            ClientPlayNetworking.send(new FultonDeployedMassExtractNetworking.MassExtractDeployedStructuresPayload((byte) 0));
            playClick();
        }).method_46434(rightX, rightY + 34 + 22, rightW, btnH).method_46431();
        extract.field_22763 = hasDeployed;
        this.method_37063(extract);
    }

    // -----------------
    // Rendering
    // -----------------

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);

        // Layout is recomputed every frame from the current field_22789 and field_22790, using the
        // same centring as rebuild().
        int px = (this.field_22789 - PANEL_W) / 2;
        int py = (this.field_22790 - PANEL_H) / 2;

        // Panel background
        context.method_25294(px, py, px + PANEL_W, py + PANEL_H, 0xD0101010);

        // Border (subtle)
        context.method_49601(px, py, PANEL_W, PANEL_H, 0xFF777777);

        // Header
        context.method_27535(this.field_22793,
                class_2561.method_43470("Fulton Extraction").method_27692(class_124.field_1068),
                px + PAD, py + 6, 0xFFFFFF);

        // Counts the raw CACHED_MOBS size, which is also the number of rows the Mobs tab can show,
        // since that list is not filtered.
        int captured = FultonSleepExtractionSystemClient.CACHED_MOBS.size();
        String cap = "Captured: " + captured + " (Unlimited)";
        // Measures the string so it ends at px + 410, right-aligned against the panel's padding.
        int w = this.field_22793.method_1727(cap);
        context.method_27535(this.field_22793, class_2561.method_43470(cap).method_27692(class_124.field_1075), px + PANEL_W - PAD - w, py + 6, 0xFFFFFF);

        // Dividers
        context.method_25292(px + 1, px + PANEL_W - 2, py + TOP_BAR_H, 0xFF555555);
        // The two rules at py + 22 and py + 44 mark the bottom of the top bar and of the tab bar.
        context.method_25292(px + 1, px + PANEL_W - 2, py + TOP_BAR_H + TAB_BAR_H, 0xFF333333);

        // Tab label
        String tabName = switch (tab) {
            case MOBS -> "MOBS";
            case GROUPS -> "GROUPS";
            case BLOCKS -> "BLOCKS";
            case STRUCTURES -> "STRUCTURES";
        };
        context.method_27535(this.field_22793, class_2561.method_43470(tabName).method_27692(class_124.field_1080), px + PAD, py + TOP_BAR_H + 6, 0xFFFFFF);

        // Content
        if (tab == Tab.MOBS) renderMobsTab(context, mouseX, mouseY);
        else if (tab == Tab.GROUPS) renderGroupsTab(context);
        else if (tab == Tab.BLOCKS) renderBlocksTab(context, mouseX, mouseY);
        else renderStructuresTab(context, mouseX, mouseY);

        // Bottom divider
        context.method_25292(px + 1, px + PANEL_W - 2, py + PANEL_H - BOTTOM_BAR_H, 0xFF555555);

        // Called after all panel drawing, so whatever it draws lands on top of the boxes and rows
        // drawn above.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Draws both boxes every frame, then the visible slice of CACHED_MOBS and the selected mob's
     * name. On an empty cache it draws placeholder text and returns before the scroll clamp.
     */
    private void renderMobsTab(class_332 context, int mouseX, int mouseY) {
        int px = (this.field_22789 - PANEL_W) / 2;
        int py = (this.field_22790 - PANEL_H) / 2;

        int contentTop = py + TOP_BAR_H + TAB_BAR_H + 6;
        int contentBottom = py + PANEL_H - BOTTOM_BAR_H - 6;
        int contentH = contentBottom - contentTop;

        int leftW = 250;
        int rightW = PANEL_W - PAD * 2 - leftW - 8;

        int listX = px + PAD;
        int listY = contentTop;
        int listH = contentH;

        int rightX = listX + leftW + 8;
        int rightY = contentTop;

        // Left list box
        context.method_25294(listX, listY, listX + leftW, listY + listH, 0xFF1A1A1A);
        context.method_49601(listX, listY, leftW, listH, 0xFF555555);

        // Right box
        context.method_25294(rightX, rightY, rightX + rightW, rightY + listH, 0xFF1A1A1A);
        context.method_49601(rightX, rightY, rightW, listH, 0xFF555555);
        context.method_27535(this.field_22793, class_2561.method_43470("Selected Mob").method_27692(class_124.field_1054),
                rightX + 6, rightY + 6, 0xFFFFFF);

        List<FultonSleepExtractionSystemClient.CapturedMobEntry> mobs = FultonSleepExtractionSystemClient.CACHED_MOBS;
        if (mobs.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43470("No mobs captured yet").method_27692(class_124.field_1080),
                    listX + leftW / 2, listY + listH / 2 - 6, 0xFFFFFF);
            context.method_27534(this.field_22793, class_2561.method_43470("Use tranquilizer + Fulton extractor").method_27692(class_124.field_1063),
                    listX + leftW / 2, listY + listH / 2 + 8, 0xFFFFFF);
            context.method_27535(this.field_22793, class_2561.method_43470("Select a mob to manage").method_27692(class_124.field_1080),
                    rightX + 6, rightY + 22, 0xFFFFFF);
            return;
        }

        int rows = Math.max(1, listH / ROW_H);
        int total = mobs.size();
        int maxScroll = Math.max(0, total - rows);
        // Clamped again at draw time because the cache can shrink between rebuilds. This write
        // means drawing also changes mobScroll.
        mobScroll = Math.min(mobScroll, maxScroll);

        for (int i = 0; i < rows; i++) {
            int idx = mobScroll + i;
            // Stops when the cache runs out: with offset 4 and 8 mobs, only indexes 4 to 7 are
            // drawn.
            if (idx >= total) break;

            int y = listY + i * ROW_H;

            // Hover covers the same x range as the click test, leaving out the 20-pixel arrow
            // strip. y + ROW_H is inclusive, so the pixel on a row boundary counts as hovering
            // both rows.
            boolean hovered = mouseX >= listX && mouseX <= listX + leftW - 20 && mouseY >= y && mouseY <= y + ROW_H;
            boolean selected = (idx == selectedMobIndex);

            // The selected colour wins over the hover colour.
            int bg = selected ? 0xFF2D2D3A : hovered ? 0xFF2A2A2A : 0xFF202020;
            // Each background stops one pixel short of the next row's top, leaving a one-pixel
            // line between rows.
            context.method_25294(listX + 1, y, listX + leftW - 20, y + ROW_H - 1, bg);

            FultonSleepExtractionSystemClient.CapturedMobEntry mob = mobs.get(idx);

            // Mob item icon
            try {
                // Any Throwable while parsing iconItemId, looking up the item or drawing the stack
                // is swallowed. A bad id then leaves only its own row without an icon.
                class_2960 id = class_2960.method_60654(mob.iconItemId);
                class_1792 item = class_7923.field_41178.method_63535(id);
                class_1799 stack = new class_1799(item);
                context.method_51427(stack, listX + 4, y + 4);
            } catch (Throwable ignored) {}

            String name = mob.displayName == null ? "" : mob.displayName;
            if (name.length() > 18) name = name.substring(0, 17) + "\u0015";

            context.method_27535(this.field_22793, class_2561.method_43470(name).method_27692(class_124.field_1068),
                    listX + 26, y + 4, 0xFFFFFF);

            // HP bar (client-side best-effort)
            int hpX0 = listX + 26;
            int hpY0 = y + 15;
            int hpW = 70;
            context.method_25294(hpX0, hpY0, hpX0 + hpW, hpY0 + 4, 0xFF333333);

            // We don't have a HP field in CapturedMobEntry; keep consistent visual indicator.
            float pct = 0.5f;
            int fill = (int) (hpW * pct);
            context.method_25294(hpX0, hpY0, hpX0 + fill, hpY0 + 4, 0xFF55FF55);

            // Best-effort group (client may not know; show if provided)
            String g = mob.groupName == null ? "" : mob.groupName;
            if (g.isEmpty()) g = "(no group)";
            context.method_27535(this.field_22793, class_2561.method_43470(g).method_27692(class_124.field_1063),
                    listX + 26 + 76, y + 14, 0xFFFFFF);
        }

        // Selected preview
        if (selectedMobIndex >= 0 && selectedMobIndex < mobs.size()) {
            // The preview allows 22 characters: 21 kept plus the same appended character, compared
            // with 18 in the rows.
            FultonSleepExtractionSystemClient.CapturedMobEntry sel = mobs.get(selectedMobIndex);
            String name = sel.displayName == null ? "" : sel.displayName;
            if (name.length() > 22) name = name.substring(0, 21) + "\u0015";
            context.method_27535(this.field_22793, class_2561.method_43470(name).method_27692(class_124.field_1068),
                    rightX + 6, rightY + 22, 0xFFFFFF);
        } else {
            context.method_27535(this.field_22793, class_2561.method_43470("Select a mob to manage").method_27692(class_124.field_1080),
                    rightX + 6, rightY + 22, 0xFFFFFF);
        }
    }

    /**
     * Takes no mouse position, so group rows have no hover colour; only the selected and flash
     * colours apply.
     */
    private void renderGroupsTab(class_332 context) {
        int px = (this.field_22789 - PANEL_W) / 2;
        int py = (this.field_22790 - PANEL_H) / 2;

        int contentTop = py + TOP_BAR_H + TAB_BAR_H + 6;
        int contentBottom = py + PANEL_H - BOTTOM_BAR_H - 6;
        int contentH = contentBottom - contentTop;

        int leftW = 250;
        int rightW = PANEL_W - PAD * 2 - leftW - 8;

        int listX = px + PAD;
        int listY = contentTop;
        int listH = contentH;

        int rightX = listX + leftW + 8;
        int rightY = contentTop;

        // Left list box
        context.method_25294(listX, listY, listX + leftW, listY + listH, 0xFF1A1A1A);
        context.method_49601(listX, listY, leftW, listH, 0xFF555555);

        // Right box
        context.method_25294(rightX, rightY, rightX + rightW, rightY + listH, 0xFF1A1A1A);
        context.method_49601(rightX, rightY, rightW, listH, 0xFF555555);
        context.method_27535(this.field_22793, class_2561.method_43470("Group Actions").method_27692(class_124.field_1054),
                rightX + 6, rightY + 6, 0xFFFFFF);

        List<String> groups = FultonSleepExtractionSystemClient.CACHED_GROUPS;
        // Also guards against a null cache here, which the other tabs do not check.
        if (groups == null || groups.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43470("No groups yet").method_27692(class_124.field_1080),
                    listX + leftW / 2, listY + listH / 2 - 6, 0xFFFFFF);
            context.method_27534(this.field_22793, class_2561.method_43470("Click Create Group").method_27692(class_124.field_1063),
                    listX + leftW / 2, listY + listH / 2 + 8, 0xFFFFFF);
            return;
        }

        int rows = Math.max(1, listH / ROW_H);
        int total = groups.size();
        int maxScroll = Math.max(0, total - rows);
        groupScroll = Math.min(groupScroll, maxScroll);

        for (int i = 0; i < rows; i++) {
            int idx = groupScroll + i;
            if (idx >= total) break;

            int y = listY + i * ROW_H;
            String g = groups.get(idx);

            boolean selected = idx == selectedGroupIndex;
            // The name match ignores case and needs a positive flashTicks. A null group name never
            // flashes.
            boolean flashing = flashGroupName != null && g != null && g.equalsIgnoreCase(flashGroupName) && flashTicks > 0;

            int bg = selected ? 0xFF2D2D3A : 0xFF202020;
            // The flash colour replaces the selection colour, so a selected row that is flashing
            // shows only the flash colour.
            if (flashing) bg = 0xFF3A3A1F;

            context.method_25294(listX + 1, y, listX + leftW - 20, y + ROW_H - 1, bg);

            String name = (g == null) ? "" : g;
            // The group row limit is 20 characters: 19 kept plus the appended character.
            if (name.length() > 20) name = name.substring(0, 19) + "\u0015";

            context.method_27535(this.field_22793, class_2561.method_43470(name).method_27692(class_124.field_1068),
                    listX + 6, y + 7, 0xFFFFFF);
        }
    }

    /**
     * Rebuilds the filtered, sorted copy of CACHED_BLOCKS every frame, so rows reflect cache
     * changes made since the last rebuild.
     */
    private void renderBlocksTab(class_332 context, int mouseX, int mouseY) {
        int px = (this.field_22789 - PANEL_W) / 2;
        int py = (this.field_22790 - PANEL_H) / 2;

        int contentTop = py + TOP_BAR_H + TAB_BAR_H + 6;
        int contentBottom = py + PANEL_H - BOTTOM_BAR_H - 6;
        int contentH = contentBottom - contentTop;

        int leftW = 250;
        int rightW = PANEL_W - PAD * 2 - leftW - 8;

        int listX = px + PAD;
        int listY = contentTop;
        int listH = contentH;

        int rightX = listX + leftW + 8;
        int rightY = contentTop;

        // Left list box
        context.method_25294(listX, listY, listX + leftW, listY + listH, 0xFF1A1A1A);
        context.method_49601(listX, listY, leftW, listH, 0xFF555555);

        // Right box
        context.method_25294(rightX, rightY, rightX + rightW, rightY + listH, 0xFF1A1A1A);
        context.method_49601(rightX, rightY, rightW, listH, 0xFF555555);
        context.method_27535(this.field_22793, class_2561.method_43470("Block Actions").method_27692(class_124.field_1054),
                rightX + 6, rightY + 6, 0xFFFFFF);

        List<FultonSleepExtractionSystemClient.CapturedBlockEntry> list = new ArrayList<>(FultonSleepExtractionSystemClient.CACHED_BLOCKS);
        list.removeIf(e -> e == null || e.blockId == null || e.blockId.isEmpty() || e.count <= 0);
        list.sort(Comparator.comparing(e -> e.blockId));

        if (list.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43470("No blocks stored.").method_27692(class_124.field_1080),
                    listX + leftW / 2, listY + listH / 2 - 6, 0xFFFFFF);
            context.method_27534(this.field_22793, class_2561.method_43470("Use Fulton Extractor on blocks").method_27692(class_124.field_1063),
                    listX + leftW / 2, listY + listH / 2 + 8, 0xFFFFFF);
            return;
        }

        int rows = Math.max(1, listH / ROW_H);
        int total = list.size();
        int maxScroll = Math.max(0, total - rows);
        blockScroll = Math.min(blockScroll, maxScroll);

        for (int i = 0; i < rows; i++) {
            int idx = blockScroll + i;
            if (idx >= total) break;

            int y = listY + i * ROW_H;
            boolean hovered = mouseX >= listX && mouseX <= listX + leftW - 20 && mouseY >= y && mouseY <= y + ROW_H;
            // Called on the entry's non-null blockId, so a null selectedBlockId simply matches no
            // row.
            boolean selected = list.get(idx).blockId.equals(selectedBlockId);
            int bg = selected ? 0xFF2D2D3A : hovered ? 0xFF2A2A2A : 0xFF202020;
            context.method_25294(listX + 1, y, listX + leftW - 20, y + ROW_H - 1, bg);

            FultonSleepExtractionSystemClient.CapturedBlockEntry e = list.get(idx);

            // Icon: render the block's item form if possible.
            try {
                class_2960 bid = class_2960.method_60654(e.blockId);
                class_2248 block = class_7923.field_41175.method_63535(bid);
                class_1792 item = block.method_8389();
                if (item != null) {
                    context.method_51427(new class_1799(item), listX + 4, y + 4);
                }
            } catch (Throwable ignored) {}

            String shortId = e.blockId;
            // Keeps the text after the first colon, so "minecraft:oak_log" is drawn as "oak_log".
            // An id without a colon is drawn whole.
            if (shortId.contains(":")) shortId = shortId.substring(shortId.indexOf(":")+1);
            if (shortId.length() > 18) shortId = shortId.substring(0, 17) + "\u0015";

            context.method_27535(this.field_22793, class_2561.method_43470(shortId).method_27692(class_124.field_1068),
                    listX + 26, y + 4, 0xFFFFFF);

            // The second line shows the stored count, for example "x64" for a count of 64.
            context.method_27535(this.field_22793, class_2561.method_43470("x" + e.count).method_27692(class_124.field_1065),
                    listX + 26, y + 14, 0xFFFFFF);
        }

        // Right side: deployed block count
        int deployedBlocks = Math.max(0, FultonSleepExtractionSystemClient.DEPLOYED_BLOCKS_COUNT);
        // The deployed count is shown only when it is positive; nothing is drawn for zero.
        if (deployedBlocks > 0) {
            context.method_27535(this.field_22793, class_2561.method_43470("Deployed: " + deployedBlocks).method_27692(class_124.field_1080),
                    rightX + 6, rightY + 22, 0xFFFFFF);
        }
    }

    
    /**
     * Same per-frame filter and sort as buildStructuresTab. Each row shows the name, the three
     * sizes and the block count, and the right box adds the deployed count and a fixed note.
     */
    private void renderStructuresTab(class_332 context, int mouseX, int mouseY) {
        int px = (this.field_22789 - PANEL_W) / 2;
        int py = (this.field_22790 - PANEL_H) / 2;

        int contentTop = py + TOP_BAR_H + TAB_BAR_H + 6;
        int contentBottom = py + PANEL_H - BOTTOM_BAR_H - 6;
        int contentH = contentBottom - contentTop;

        int leftW = 250;
        int rightW = PANEL_W - PAD * 2 - leftW - 8;

        int listX = px + PAD;
        int listY = contentTop;
        int listH = contentH;

        int rightX = listX + leftW + 8;
        int rightY = contentTop;

        // Left list box
        context.method_25294(listX, listY, listX + leftW, listY + listH, 0xFF1A1A1A);
        context.method_49601(listX, listY, leftW, listH, 0xFF555555);

        // Right box
        context.method_25294(rightX, rightY, rightX + rightW, rightY + listH, 0xFF1A1A1A);
        context.method_49601(rightX, rightY, rightW, listH, 0xFF555555);
        context.method_27535(this.field_22793, class_2561.method_43470("Structure Actions").method_27692(class_124.field_1054),
                rightX + 6, rightY + 6, 0xFFFFFF);

        List<FultonSleepExtractionSystemClient.CapturedStructureEntry> list = new ArrayList<>(FultonSleepExtractionSystemClient.CACHED_STRUCTURES);
        list.removeIf(e -> e == null || e.name == null || e.name.trim().isEmpty() || e.sx <= 0 || e.sy <= 0 || e.sz <= 0);
        list.sort(Comparator.comparing(e -> e.name, String.CASE_INSENSITIVE_ORDER));

        if (list.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43470("No structures stored.").method_27692(class_124.field_1080),
                    listX + leftW / 2, listY + listH / 2 - 6, 0xFFFFFF);
            context.method_27534(this.field_22793, class_2561.method_43470("Extract a structure with Clay").method_27692(class_124.field_1063),
                    listX + leftW / 2, listY + listH / 2 + 8, 0xFFFFFF);
            return;
        }

        int rows = Math.max(1, listH / ROW_H);
        int total = list.size();
        int maxScroll = Math.max(0, total - rows);
        structScroll = Math.min(structScroll, maxScroll);

        for (int i = 0; i < rows; i++) {
            int idx = structScroll + i;
            if (idx >= total) break;

            int y = listY + i * ROW_H;
            boolean hovered = mouseX >= listX && mouseX <= listX + leftW - 20 && mouseY >= y && mouseY <= y + ROW_H;

            FultonSleepExtractionSystemClient.CapturedStructureEntry e = list.get(idx);

            // Map back to cache index for selection (first occurrence)
            int cacheIdx = indexInStructureCache(e);
            // Selection is matched through indexInStructureCache. Two cache entries with equal
            // name, sizes and block count both resolve to the first one's index, so they highlight
            // together.
            boolean selected = (cacheIdx == selectedStructureCacheIndex);

            int bg = selected ? 0xFF2D2D3A : hovered ? 0xFF2A2A2A : 0xFF202020;
            context.method_25294(listX + 1, y, listX + leftW - 20, y + ROW_H - 1, bg);

            String name = e.name;
            if (name.length() > 18) name = name.substring(0, 17) + "\u0015";

            context.method_27535(this.field_22793, class_2561.method_43470(name).method_27692(class_124.field_1068),
                    listX + 6, y + 4, 0xFFFFFF);

            // Drawn as, for example, "5x3x7 (42 blocks)" for sx 5, sy 3, sz 7 and blockCount 42.
            // The count is a separate field, not the product of the sizes.
            context.method_27535(this.field_22793,
                    class_2561.method_43470(e.sx + "x" + e.sy + "x" + e.sz + " (").method_10852(class_2561.method_43470(String.valueOf(e.blockCount)).method_27692(class_124.field_1065)).method_10852(class_2561.method_43470(" blocks)").method_27692(class_124.field_1080)),
                    listX + 6, y + 14, 0xFFFFFF);
        }

        int deployed = Math.max(0, FultonSleepExtractionSystemClient.DEPLOYED_STRUCTURES_COUNT);
        if (deployed > 0) {
            context.method_27535(this.field_22793, class_2561.method_43470("Deployed: " + deployed).method_27692(class_124.field_1080),
                    rightX + 6, rightY + 22, 0xFFFFFF);
        }

        // A fixed note drawn 12 pixels above the bottom of the right box, whether or not anything
        // is selected.
        context.method_27535(this.field_22793, class_2561.method_43470("Doors/beds/chests restore losslessly").method_27692(class_124.field_1063),
                rightX + 6, rightY + listH - 12, 0xFFFFFF);
    }

    /**
     * Scans CACHED_STRUCTURES from the start and returns the first index whose entry is the same
     * object as the argument, or equal to it by name (through safeEq), sx, sy, sz and blockCount.
     * Returns -1 when nothing matches or when any Throwable occurs during the scan.
     */
    private int indexInStructureCache(FultonSleepExtractionSystemClient.CapturedStructureEntry entry) {
        try {
            for (int i = 0; i < FultonSleepExtractionSystemClient.CACHED_STRUCTURES.size(); i++) {
                FultonSleepExtractionSystemClient.CapturedStructureEntry e = FultonSleepExtractionSystemClient.CACHED_STRUCTURES.get(i);
                if (e == entry) return i;
                if (e != null && entry != null && safeEq(e.name, entry.name)
                        && e.sx == entry.sx && e.sy == entry.sy && e.sz == entry.sz && e.blockCount == entry.blockCount) {
                    return i;
                }
            }
        } catch (Throwable ignored) {}
        return -1;
    }

    /**
     * Equality that tolerates null: two nulls are equal, and null never equals a non-null string.
     */
    private boolean safeEq(String a, String b) {
        if (a == null) return b == null;
        return a.equals(b);
    }

    /**
     * Handles row clicks only after the inherited handler reports false. A true from super ends
     * the call before any row logic runs.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Buttons are widgets; rows are custom
        if (super.method_25402(mouseX, mouseY, button)) return true;

        int px = (this.field_22789 - PANEL_W) / 2;
        int py = (this.field_22790 - PANEL_H) / 2;

        int contentTop = py + TOP_BAR_H + TAB_BAR_H + 6;
        int contentBottom = py + PANEL_H - BOTTOM_BAR_H - 6;
        int contentH = contentBottom - contentTop;

        int leftW = 250;

        int listX = px + PAD;
        int listY = contentTop;
        int listH = contentH;

        // Only handle clicks within the list region
        boolean inList = mouseX >= listX && mouseX <= listX + leftW - 20 && mouseY >= listY && mouseY <= listY + listH;
        // Clicks outside the list, including the arrow strip and the right column, return false
        // here.
        if (!inList) return false;

        // Row index from the offset below the list top. A click 50 pixels down gives 50 / 24 = row
        // 2.
        int row = (int) ((mouseY - listY) / ROW_H);
        // rows is 6 for a listH of 158. A click 144 to 158 pixels down gives row 6 and is ignored,
        // because that strip lies below the last drawn row.
        if (row < 0 || row >= Math.max(1, listH / ROW_H)) return false;

        if (tab == Tab.MOBS) {
            // Offset plus row gives the CACHED_MOBS index directly, because the mob list is drawn
            // unsorted.
            int idx = mobScroll + row;
            if (idx >= 0 && idx < FultonSleepExtractionSystemClient.CACHED_MOBS.size()) {
                selectedMobIndex = idx;
                playClick();
                // Rebuilds so the action buttons recapture the new selection and their field_22763
                // values.
                rebuild();
                return true;
            }
        } else if (tab == Tab.GROUPS) {
            int idx = groupScroll + row;
            if (idx >= 0 && idx < FultonSleepExtractionSystemClient.CACHED_GROUPS.size()) {
                selectedGroupIndex = idx;
                playClick();
                rebuild();
                return true;
            }
        } else if (tab == Tab.BLOCKS) {
            // The copy, filter and sort repeat buildBlocksTab and renderBlocksTab, so idx points
            // at the block drawn in that row.
            List<FultonSleepExtractionSystemClient.CapturedBlockEntry> list = new ArrayList<>(FultonSleepExtractionSystemClient.CACHED_BLOCKS);
            list.removeIf(e -> e == null || e.blockId == null || e.blockId.isEmpty() || e.count <= 0);
            list.sort(Comparator.comparing(e -> e.blockId));
            int idx = blockScroll + row;
            if (idx >= 0 && idx < list.size()) {
                // Stores the id, not the index, so the selection follows the block when sorting or
                // other entries move it to another row.
                selectedBlockId = list.get(idx).blockId;
                playClick();
                rebuild();
                return true;
            }
        } else if (tab == Tab.STRUCTURES) {
            List<FultonSleepExtractionSystemClient.CapturedStructureEntry> list = new ArrayList<>(FultonSleepExtractionSystemClient.CACHED_STRUCTURES);
            list.removeIf(e -> e == null || e.name == null || e.name.trim().isEmpty() || e.sx <= 0 || e.sy <= 0 || e.sz <= 0);
            list.sort(Comparator.comparing(e -> e.name, String.CASE_INSENSITIVE_ORDER));
            int idx = structScroll + row;
            if (idx >= 0 && idx < list.size()) {
                // Converts the sorted row back to a CACHED_STRUCTURES index, which is what
                // DeployStructurePayload sends. A failed lookup stores -1, which clears the
                // selection.
                selectedStructureCacheIndex = indexInStructureCache(list.get(idx));
                playClick();
                rebuild();
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing unless both field_22787 and its field_1724 are non-null. It passes 0.5f and 1f
     * as the two float arguments.
     */
    private void playClick() {
        if (field_22787 != null && field_22787.field_1724 != null) {
            field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.5f, 1f);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
