/*
 * Runs the structure and block storage paths end to end inside the area x -40..-20. Corners set
 * with the clay grouper reach both the server selection and the client preview. The extractor
 * lifts the selected blocks, and the name prompt then stores them as a structure. Stored
 * structures and blocks are deployed from the storage screens at the deploy zone or at the player.
 * Deployed things are extracted back, and screens keep deploying the row drawn under the button
 * after the list changes. Helpers build structure NBT in the stored layout (Id, X, optional State
 * and Be) and append it straight to CapturedStructuresManager. withZone swaps the player's deploy
 * zone for the length of a block of code.
 */
package quavivo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2595;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.client.main.Main;
import quavivo.FultonSleepExtractionSystemClient.CapturedStructureEntry;
import quavivo.client.renderer.StructurePreviewRenderer;
import quavivo.entity.FultonDeployEntity;
import quavivo.entity.FultonStructureLiftEntity;
import quavivo.entity.FultonWoolIndicatorEntity;
import quavivo.network.FultonDeployIndicatorNetworking.SetDeployIndicatorPayload;
import quavivo.network.FultonStructureNetworking;
import quavivo.screen.CapturedBlocksScreen;
import quavivo.screen.CapturedMobsScreen;
import quavivo.screen.CapturedStructuresScreen;
import quavivo.screen.StorageScreen;
import quavivo.screen.StructureNamePromptScreen;

/** Clay corners, area extraction, block / structure storage and deploys (area x -40..-20). */
class StructureJobsTest {
    /**
     * Block ids used both to place blocks in the world and in structure tags.
     */
    private static final String STONE = "minecraft:stone", WOOL = "minecraft:white_wool";

    private static class_310 client() {
        return TestGame.client();
    }

    /**
     * Puts a fresh stack in the main hand and ticks until its cooldown has passed, so the use
     * always runs instead of being skipped while cooling down.
     */
    private static void use(class_1657 p, class_1792 item, class_2338 pos) {
        class_1799 stack = new class_1799(item);
        p.method_6122(class_1268.field_5808, stack);
        while (p.method_7357().method_7904(stack)) TestGame.tick(1);
        item.method_7884(new class_1838(p, class_1268.field_5808, pos));
    }

    /**
     * Looks the block up by id in the block registry and places its default state, with flag 3.
     */
    private static void set(class_2338 pos, String id) {
        TestGame.world().method_8652(pos, net.minecraft.class_7923.field_41175.method_63535(net.minecraft.class_2960.method_60654(id)).method_9564(), 3);
    }

    /**
     * Reads the registry id of the block at pos, for example "minecraft:air" once something was
     * lifted.
     */
    private static String id(class_2338 pos) {
        return net.minecraft.class_7923.field_41175.method_10221(TestGame.world().method_8320(pos).method_26204()).toString();
    }

    /**
     * Builds one stored block: its Id and an X offset within the structure. A positive chestStones
     * adds a Be tag holding an Items list with a single stone stack in slot 0 of that count; 0
     * leaves out Be entirely.
     */
    static class_2487 block(String id, int x, int chestStones) {
        class_2487 b = new class_2487();
        b.method_10582("Id", id);
        b.method_10569("X", x);
        if (chestStones > 0) {
            class_2487 item = new class_2487(), be = new class_2487();
            item.method_10567("Slot", (byte) 0);
            item.method_10582("id", STONE);
            item.method_10569("count", chestStones);
            class_2499 items = new class_2499();
            items.add(item);
            be.method_10566("Items", items);
            b.method_10566("Be", be);
        }
        return b;
    }

    /** A chest half facing north; type is "left" or "right". */
    static class_2487 chestHalf(int x, int chestStones, String type) {
        // The chest half's block state goes under State as facing and type.
        class_2487 b = block("minecraft:chest", x, chestStones), state = new class_2487();
        state.method_10582("facing", "north");
        state.method_10582("type", type);
        b.method_10566("State", state);
        return b;
    }

    /**
     * Appends a structure with a random id, sized as wide as the block count (at least 1) and 1
     * high and 1 deep. Two blocks give 2x1x1, and none gives 1x1x1.
     */
    static void store(String name, class_2487... blocks) {
        class_2499 list = new class_2499();
        for (class_2487 b : blocks) list.add(b);
        CapturedStructuresManager.add(new CapturedStructuresManager.CapturedStructure(UUID.randomUUID(), name, Math.max(1, blocks.length), 1, 1, list));
    }

    /**
     * Counts the stored structures with exactly this name; the same name may appear more than once
     * across tests.
     */
    private static int stored(String name) {
        return (int) CapturedStructuresManager.getSnapshot().stream().filter(s -> s.name.equals(name)).count();
    }

    /** Sets the player's deploy zone for the body, then puts the old one back. */
    static void withZone(class_2338 zone, Runnable body) throws Exception {
        // The old zone is read before it is overwritten so that it can be restored afterwards.
        class_3222 p = TestGame.player();
        class_2338 old = DeployZoneManager.get(p);
        DeployZoneManager.set(p, zone);
        try {
            body.run();
        } finally {
            // The finally block runs even when an assertion in the body fails. With no zone
            // before, the player's entry is removed from ZONES directly by reflection, as set is
            // only ever used here with a position.
            var f = DeployZoneManager.class.getDeclaredField("ZONES");
            f.setAccessible(true);
            if (old == null) ((Map<?, ?>) f.get(null)).remove(p.method_5667()); else DeployZoneManager.set(p, old);
        }
    }

    /** Clicks the n-th widget with this label. */
    private static void clickNth(String label, int n) {
        int[] at = spotOf(label, n);
        // Presses at the spot that spotOf finds, as a mouse click.
        client().field_1755.method_25402(at[0], at[1], 0);
    }

    /** Where a click on the n-th widget with this label lands: near its right end (the storage screen overlaps the left part). */
    private static int[] spotOf(String label, int n) {
        // Widgets are matched by their exact label and taken in screen order; n picks among those
        // that share the label.
        class_339 w = client().field_1755.method_25396().stream().filter(c -> c instanceof class_339 b
                && b.method_25369().getString().equals(label)).map(c -> (class_339) c).toList().get(n);
        // x is 3 pixels in from the right edge and y is the vertical middle; a button at x 100
        // with width 60 is clicked at x 157.
        return new int[] {w.method_46426() + w.method_25368() - 3, w.method_46427() + w.method_25364() / 2};
    }

    /** Clicks the spot, lets the screen draw, twice; then checks that more frames add no widgets. */
    private static void clickTwiceAcrossFrames(int[] at) {
        // Each click is followed by a frame, so the second click lands on whatever the screen drew
        // after the first one.
        for (int i = 0; i < 2; i++) {
            client().field_1755.method_25402(at[0], at[1], 0);
            client().render();
        }
        // Two extra frames must not grow the widget count, which shows that redrawing does not
        // stack duplicate widgets.
        int widgets = client().field_1755.method_25396().size();
        client().render();
        client().render();
        assertEquals(widgets, client().field_1755.method_25396().size());
    }

    private static List<String> searchStorage(String query) {
        // Types the query into the screen's first text field; the next frame then filters the
        // list, and its drawn texts are returned.
        client().field_1755.method_25396().stream().filter(w -> w instanceof class_342).map(w -> (class_342) w)
                .findFirst().orElseThrow().method_1852(query);
        return client().render().texts();
    }

    @Test
    void clayGrouperCornersReachTheServerAndThePreview() {
        class_310 c = client();
        class_2338 a = new class_2338(-30, -60, -12), b = new class_2338(-28, -58, -10);
        // A plain use sets corner A, and a sneaking use sets corner B.
        use(c.field_1724, FultonSleepExtractionSystem.CLAY_GROUPER_ITEM, a);
        c.field_1724.method_5660(true);
        use(c.field_1724, FultonSleepExtractionSystem.CLAY_GROUPER_ITEM, b);
        c.field_1724.method_5660(false);
        class_3222 p = TestGame.player();
        assertEquals(a, StructureSelectionManager.getCornerA(p));
        assertEquals(b, StructureSelectionManager.getCornerB(p));
        // The client preview holds the same corners as the server, so the use sends them to the
        // client.
        assertEquals(a, StructurePreviewRenderer.cornerA);
        assertEquals(b, StructurePreviewRenderer.cornerB);
        // Clears both sides so later extractor uses start with no selection.
        StructureSelectionManager.clear(p);
        StructurePreviewRenderer.cornerA = StructurePreviewRenderer.cornerB = null;
    }

    @Test
    void extractorLiftsTheAreaAndTheNamePromptStoresIt() {
        TestGame.clearEntities();
        class_310 c = client();
        c.method_1507(null);
        class_3222 p = TestGame.player();
        // Three blocks in a row along x: stone, a chest and bedrock.
        class_2338 a = new class_2338(-30, -60, -8), b = new class_2338(-29, -60, -8), rock = new class_2338(-28, -60, -8);
        set(a, STONE);
        set(b, "minecraft:chest");
        set(rock, "minecraft:bedrock");
        ((class_2595) TestGame.world().method_8321(b)).method_5447(0, new class_1799(class_1802.field_20391, 5));
        StructureSelectionManager.setCornerA(p, a);
        // The selection from a to rock covers all three blocks, and the extractor is used on the
        // chest.
        StructureSelectionManager.setCornerB(p, rock);
        int before = CapturedStructuresManager.size();
        use(p, FultonSleepExtractionSystem.FULTON_EXTRACTOR_ITEM, b);
        assertEquals("minecraft:air", id(a));
        assertEquals("minecraft:air", id(b));
        assertEquals("minecraft:bedrock", id(rock), "a block it refuses to store stays standing");
        set(rock, "minecraft:air");
        assertEquals(1, TestGame.entities(FultonStructureLiftEntity.class).size());
        // The lift entity is gone 101 ticks later, and by then the name prompt has opened on the
        // client.
        TestGame.tick(101);
        assertTrue(TestGame.entities(FultonStructureLiftEntity.class).isEmpty());
        assertInstanceOf(StructureNamePromptScreen.class, c.field_1755);
        ((class_342) c.field_1755.method_25396().get(0)).method_1852("t2 Fort");
        TestGame.click("Save");
        // The new structure is appended, so it sits at the size taken before the extraction.
        var fort = CapturedStructuresManager.getSnapshot().get(before);
        assertEquals("t2 Fort", fort.name);
        class_2487 chest = fort.blocks.stream().map(x -> (class_2487) x).filter(x -> x.method_10558("Id").get().equals("minecraft:chest")).findFirst().get();
        assertEquals(5, ((class_2487) chest.method_10562("Be").get().method_10554("Items").get().get(0)).method_10550("count").get());
        // The client cache counts 2 blocks: the stone and the chest, without the refused bedrock.
        assertTrue(FultonSleepExtractionSystemClient.CACHED_STRUCTURES.stream().anyMatch(e -> e.name.equals("t2 Fort") && e.blockCount == 2));

        set(a, STONE);
        // A one-block selection; cancelling the prompt stores it under a default name built from
        // its block count.
        StructureSelectionManager.setCornerA(p, a);
        StructureSelectionManager.setCornerB(p, a);
        use(p, FultonSleepExtractionSystem.FULTON_EXTRACTOR_ITEM, a);
        TestGame.click("Cancel");
        assertEquals("Structure (1 blocks)", CapturedStructuresManager.getSnapshot().get(before + 1).name);
        // The higher index is removed first so the lower index still points at its own entry.
        CapturedStructuresManager.remove(before + 1);
        CapturedStructuresManager.remove(before);
        c.method_1507(null);
    }

    @Test
    void keyNListsStructuresAndDeployPlacesThemAtTheZoneOrThePlayer() throws Exception {
        TestGame.clearEntities();
        class_310 c = client();
        c.method_1507(null);
        class_3222 p = TestGame.player();
        // The player's position is saved so it can be restored after the move below.
        double px = p.method_23317(), py = p.method_23318(), pz = p.method_23321();
        // Hut: a chest at X 0 holding 5 stones, then stone at X 1. Post: a single wool block.
        store("t2 Hut", block("minecraft:chest", 0, 5), block(STONE, 1, 0));
        store("t2 Post", block(WOOL, 0, 0));
        class_2338 zone = new class_2338(-30, -60, -4);
        // The entity starts inside the area the Hut will fill.
        class_1297 cow = TestGame.spawn(class_1299.field_6085, -29.5, -60, -3.5);
        int tracked = FultonDeployedStructureTracker.size(), huts = stored("t2 Hut");
        withZone(zone, () -> {
            c.pressKey(GLFW.GLFW_KEY_N);
            TestGame.tick(1);
            assertInstanceOf(StorageScreen.class, c.field_1755);
            assertTrue(searchStorage("t2 Hut").contains("t2 Hut"));
            // Mode 0 deploys at the zone; the static mode is set just before the click that reads
            // it.
            FultonSleepExtractionSystemClient.STRUCTURE_DEPLOY_MODE = 0;
            TestGame.click("Deploy");
        });
        assertEquals("minecraft:chest", id(zone));
        assertEquals(5, ((class_2595) TestGame.world().method_8321(zone)).method_5438(0).method_7947());
        assertEquals(STONE, id(zone.method_10069(1, 0, 0)));
        assertTrue(cow.method_23318() >= -58, "the cow is moved above the structure");
        // One Hut copy is used up by the deploy, and both the server tracker and the client count
        // grow by one.
        assertEquals(huts - 1, stored("t2 Hut"));
        assertEquals(tracked + 1, FultonDeployedStructureTracker.size());
        assertEquals(tracked + 1, FultonSleepExtractionSystemClient.DEPLOYED_STRUCTURES_COUNT);
        assertEquals(1, TestGame.entities(FultonDeployEntity.class).size());
        // The deploy entity is gone after 61 ticks, while the chest it placed stays.
        TestGame.tick(61);
        assertTrue(TestGame.entities(FultonDeployEntity.class).isEmpty());
        assertEquals("minecraft:chest", id(zone));

        p.method_5814(-25.5, -60, 0.5);
        searchStorage("t2 Post");
        // Mode 1 deploys at the player: feet at (-25.5, -60, 0.5) give block (-26, -60, 0). The
        // mode is reset to 0 right after, for the tests that follow.
        FultonSleepExtractionSystemClient.STRUCTURE_DEPLOY_MODE = 1;
        TestGame.click("Deploy");
        FultonSleepExtractionSystemClient.STRUCTURE_DEPLOY_MODE = 0;
        assertEquals(WOOL, id(new class_2338(-26, -60, 0)));
        p.method_5814(px, py, pz);
        c.method_1507(null);

        // a double chest: its right half stands east of a north-facing left half, each with its own contents
        store("t2 Crates", chestHalf(0, 5, "left"), chestHalf(1, 3, "right"));
        class_2338 crates = new class_2338(-30, -60, -8);
        // Deploys the newest stored structure, which is the Crates just added.
        withZone(crates, () -> ClientPlayNetworking.send(new FultonStructureNetworking.DeployStructurePayload(CapturedStructuresManager.size() - 1, (byte) 0)));
        // Nothing is placed on the west side of the left half.
        assertEquals("minecraft:air", id(crates.method_10069(-1, 0, 0)));
        assertEquals(net.minecraft.class_2745.field_12571, TestGame.world().method_8320(crates.method_10069(1, 0, 0)).method_11654(net.minecraft.class_2281.field_10770));
        // Each half keeps its own stack count: 5 in the left half and 3 in the right.
        assertEquals(5, ((class_2595) TestGame.world().method_8321(crates)).method_5438(0).method_7947());
        assertEquals(3, ((class_2595) TestGame.world().method_8321(crates.method_10069(1, 0, 0))).method_5438(0).method_7947());
        // Clears both halves for later tests.
        for (int dx = 0; dx < 2; dx++) set(crates.method_10069(dx, 0, 0), "minecraft:air");
    }

    @Test
    void blockStorageFromTheFultonScreenDeploysOneBlock() throws Exception {
        TestGame.clearEntities();
        class_310 c = client();
        c.method_1507(null);
        // Two wool are added on top of whatever earlier tests stored; count is the total from
        // which one deploy is subtracted.
        CapturedBlocksManager.storeBlockId(WOOL, 2);
        int count = CapturedBlocksManager.getSnapshot().get(WOOL), tracked = FultonDeployedBlockTracker.size();
        class_2338 zone = new class_2338(-30, -60, 0);
        withZone(zone, () -> {
            // The fulton command opens the mob screen, and its Storage (Blocks) tab switches to
            // the storage screen.
            Main.runCommand("/fulton");
            assertInstanceOf(CapturedMobsScreen.class, c.field_1755);
            TestGame.click("Storage (Blocks)");
            assertInstanceOf(StorageScreen.class, c.field_1755);
            List<String> texts = searchStorage("white_wool");
            // The wool row shows its name without a namespace and its count as "x" plus the
            // number.
            assertTrue(texts.contains("white_wool") && texts.contains("x" + count), texts.toString());
            FultonSleepExtractionSystemClient.BLOCK_DEPLOY_MODE = 0;
            TestGame.click("Deploy");
        });
        assertEquals(WOOL, id(zone));
        assertEquals(count - 1, CapturedBlocksManager.getSnapshot().get(WOOL));
        assertEquals(tracked + 1, FultonDeployedBlockTracker.size());
        // Deploying one block also spawns a single deploy entity.
        assertEquals(1, TestGame.entities(FultonDeployEntity.class).size());
        c.method_1507(null);
    }

    @Test
    void extractAllDeployedFromTheStorageScreenReturnsWhatStillStands() {
        class_310 c = client();
        c.method_1507(null);
        // Both trackers are emptied first so the counts below are exact.
        FultonDeployedBlockTracker.snapshot().forEach(b -> FultonDeployedBlockTracker.remove(b.id));
        FultonDeployedStructureTracker.snapshot().forEach(st -> FultonDeployedStructureTracker.remove(st.id));
        // Five positions in a row along x at z 4; gone is never set, so it stays empty.
        class_2338 p1 = new class_2338(-34, -60, 4), p2 = new class_2338(-33, -60, 4), gone = new class_2338(-32, -60, 4);
        class_2338 replaced = new class_2338(-31, -60, 4), chest = new class_2338(-30, -60, 4);
        set(p1, WOOL);
        set(p2, STONE);
        set(replaced, STONE);
        set(chest, "minecraft:chest");
        FultonDeployedBlockTracker.addDeployedBlock(p1, WOOL, null);
        FultonDeployedBlockTracker.addDeployedBlock(gone, WOOL, null); // already gone: just dropped
        FultonDeployedBlockTracker.addDeployedBlock(replaced, WOOL, null); // another block stands there now: left alone
        class_2595 live = (class_2595) TestGame.world().method_8321(chest);
        live.method_5447(0, new class_1799(class_1802.field_20391, 2)); // changed since the deploy's 5 stones
        class_2487 liveTag = live.method_38243(TestGame.world().method_30349());
        // Removes the position keys from the expected tag, since the stored copy is compared
        // without them.
        for (String k : List.of("x", "y", "z")) liveTag.method_10551(k);
        // A three-block structure: stone at p2, stone at the empty spot, and the chest whose Be
        // tag still says 5 stones.
        FultonDeployedStructureTracker.addDeployedStructure("t2 Wall", List.of(new FultonDeployedStructureTracker.DeployedBlock(p2, STONE, null, null),
                new FultonDeployedStructureTracker.DeployedBlock(gone, STONE, null, null),
                new FultonDeployedStructureTracker.DeployedBlock(chest, "minecraft:chest", null, block("minecraft:chest", 0, 5).method_10562("Be").orElseThrow())));
        int wool = CapturedBlocksManager.getSnapshot().getOrDefault(WOOL, 0), walls = stored("t2 Wall");
        ClientPlayNetworking.send(new quavivo.network.FultonBlockNetworking.OpenBlockPanelPayload((byte) 0));
        // The client count covers the 3 tracked blocks, including the one already gone and the one
        // replaced.
        assertEquals(3, FultonSleepExtractionSystemClient.DEPLOYED_BLOCKS_COUNT);
        c.render();
        // Each extract-all asks for confirmation with Yes. The structure button only exists after
        // switching to the Structures tab and drawing a frame.
        clickNth("Extract All Deployed Blocks", 0);
        TestGame.click("Yes");
        TestGame.click("Structures");
        c.render();
        clickNth("Extract All Deployed Structures", 0);
        TestGame.click("Yes");
        assertEquals("minecraft:air", id(p1));
        assertEquals("minecraft:air", id(p2));
        // Only p1 returns a wool: the missing block is dropped and the replaced spot is left as it
        // is.
        assertEquals(wool + 1, CapturedBlocksManager.getSnapshot().get(WOOL));
        assertEquals(walls + 1, stored("t2 Wall"));
        CapturedStructuresManager.CapturedStructure wall = CapturedStructuresManager.getSnapshot().stream().filter(x -> x.name.equals("t2 Wall")).toList().get(walls);
        // The re-stored wall keeps 2 blocks, because the missing stone is skipped.
        assertEquals(2, wall.blocks.size());
        assertEquals(liveTag, ((class_2487) wall.blocks.get(1)).method_10562("Be").orElseThrow(), "the chest is stored as it stood");
        assertEquals(STONE, id(replaced));
        set(replaced, "minecraft:air");
        // Both client counts drop to zero after the extract, which shows that the trackers are
        // resynced.
        assertEquals(0, FultonSleepExtractionSystemClient.DEPLOYED_BLOCKS_COUNT);
        assertEquals(0, FultonSleepExtractionSystemClient.DEPLOYED_STRUCTURES_COUNT);
        c.method_1507(null);
    }

    @Test
    void storageScreenDeploysTheEntryDrawnUnderTheButtonAfterTheListChanges() throws Exception {
        TestGame.clearEntities();
        class_310 c = client();
        c.method_1507(null);
        CapturedBlocksManager.storeBlockId(WOOL, 1);
        CapturedBlocksManager.storeBlockId(STONE, 1);
        while (CapturedBlocksManager.getSnapshot().get(STONE) > 1) CapturedBlocksManager.removeOne(STONE);
        int wool = CapturedBlocksManager.getSnapshot().get(WOOL), structures = CapturedStructuresManager.size();
        store("t2 Granary", block(STONE, 0, 0));
        store("t2 Grange", block(WOOL, 0, 0));
        class_2338 zone = new class_2338(-30, -60, 16);
        withZone(zone, () -> {
            FultonSleepExtractionSystemClient.BLOCK_DEPLOY_MODE = FultonSleepExtractionSystemClient.STRUCTURE_DEPLOY_MODE = 0;
            ClientPlayNetworking.send(new quavivo.network.FultonBlockNetworking.OpenBlockPanelPayload((byte) 0));
            c.render();
            // The rows are drawn sorted by block id, so the sorted position of stone is the index
            // of its Deploy button.
            List<String> ids = FultonSleepExtractionSystemClient.CACHED_BLOCKS.stream().map(e -> e.blockId).sorted().toList();
            clickTwiceAcrossFrames(spotOf("Deploy", ids.indexOf(STONE))); // the last stone, then the wool drawn in its place
            // Syncs structures so the client cache lists the two new ones before the tab switches.
            FultonStructureNetworking.sync(TestGame.player());
            TestGame.click("Structures");
            // "t2 gran" matches both Granary and Grange even though their G is upper case, so the
            // search ignores case.
            searchStorage("t2 gran");
            clickTwiceAcrossFrames(spotOf("Deploy", 0)); // Granary, then Grange drawn in its place
        });
        // Stone is gone and only one wool was used, so the second click deployed the wool drawn in
        // the stone's place.
        assertEquals(0, CapturedBlocksManager.getSnapshot().getOrDefault(STONE, 0));
        assertEquals(wool - 1, CapturedBlocksManager.getSnapshot().get(WOOL));
        assertEquals(0, stored("t2 Granary"));
        assertEquals(0, stored("t2 Grange"));
        // The structure count is back to its start, as the two added here were deployed and
        // nothing else was.
        assertEquals(structures, CapturedStructuresManager.size(), "no other structure is deployed");
        set(zone, "minecraft:air");
        c.method_1507(null);
    }

    @Test
    void deployIndicatorMarksAStructureDeployOnlyWhenOn() throws Exception {
        TestGame.clearEntities();
        client().method_1507(null);
        withZone(new class_2338(-30, -60, 8), () -> {
            // On first, then off; each round stores its own structure and deploys it at once.
            for (boolean on : new boolean[] {true, false}) {
                ClientPlayNetworking.send(new SetDeployIndicatorPayload(on));
                assertEquals("Deploy indicator: " + (on ? "ON" : "OFF"), TestGame.lastMessage());
                store("t2 Flag", block(STONE, 0, 0));
                ClientPlayNetworking.send(new FultonStructureNetworking.DeployStructurePayload(CapturedStructuresManager.size() - 1, (byte) 0));
                // An indicator entity appears only while the setting is on.
                assertEquals(on ? 1 : 0, TestGame.entities(FultonWoolIndicatorEntity.class).size());
                // Any indicator is gone within 100 ticks, so the next round starts with none.
                TestGame.tick(100);
                assertTrue(TestGame.entities(FultonWoolIndicatorEntity.class).isEmpty());
            }
        });
        client().method_1507(null);
    }

    @Test
    void olderStorageScreensListTheCacheAndDeployTheRowClicked() throws Exception {
        class_310 c = client();
        CapturedBlocksManager.storeBlockId(WOOL, 1);
        int wool = CapturedBlocksManager.getSnapshot().get(WOOL);
        // '!' sorts before letters and '~' after them, which puts the two names at opposite ends
        // of the list.
        store("~t2 B", block(WOOL, 0, 0));
        store("!t2 A", block(STONE, 0, 0));
        quavivo.network.FultonBlockNetworking.syncCapturedBlocks(TestGame.player());
        FultonStructureNetworking.sync(TestGame.player());
        class_2338 zone = new class_2338(-30, -60, 12);
        withZone(zone, () -> {
            // The older blocks screen draws the cache in the same "x" plus count form as the
            // storage screen.
            c.method_1507(new CapturedBlocksScreen());
            List<String> texts = c.render().texts();
            assertTrue(texts.contains("white_wool") && texts.contains("x" + wool), texts.toString());
            // Selects the zone as the target before the row's own Deploy button is clicked.
            TestGame.click("Deploy to Deploy Zone");
            // Rows are drawn in block id order, so the sorted index of wool is the index of its
            // Deploy button.
            List<String> ids = new ArrayList<>(FultonSleepExtractionSystemClient.CACHED_BLOCKS.stream().map(e -> e.blockId).sorted().toList());
            clickNth("Deploy", ids.indexOf(WOOL));
            assertEquals(WOOL, id(zone));
            assertEquals(wool - 1, CapturedBlocksManager.getSnapshot().getOrDefault(WOOL, 0));

            c.method_1507(new CapturedStructuresScreen());
            assertTrue(c.render().texts().contains("!t2 A"));
            TestGame.click("Deploy to Deploy Zone");
            List<CapturedStructureEntry> rows = new ArrayList<>(FultonSleepExtractionSystemClient.CACHED_STRUCTURES);
            // The older structures screen orders rows by name without case, and the same sort
            // locates the "!t2 A" button.
            rows.sort(Comparator.comparing(e -> e.name, String.CASE_INSENSITIVE_ORDER));
            clickNth("Deploy", rows.stream().map(e -> e.name).toList().indexOf("!t2 A"));
        });
        assertEquals(STONE, id(zone), "the row clicked is the structure deployed");
        assertEquals(0, stored("!t2 A"));
        assertEquals(1, stored("~t2 B"));
        var all = CapturedStructuresManager.getSnapshot();
        // Removes the remaining "~t2 B" so it does not stay in storage for later tests.
        CapturedStructuresManager.remove(all.indexOf(all.stream().filter(s -> s.name.equals("~t2 B")).findFirst().get()));
        c.method_1507(null);
    }
}
