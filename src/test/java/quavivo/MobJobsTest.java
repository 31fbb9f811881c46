package quavivo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1498;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.client.main.Main;
import quavivo.entity.FultonBalloonEntity;
import quavivo.entity.FultonMobDeployCarrierEntity;
import quavivo.screen.CapturedMobsScreen;
import quavivo.screen.FultonExtractionPanelScreen;
import quavivo.screen.GroupNamePromptScreen;
import quavivo.screen.StorageScreen;

/** The mob panel, the mobs-only screen, groups and their commands. */
class MobJobsTest {
    /**
     * Deploys land one block above this position at the block centre, (3.5, -39, 30.5); store()
     * spawns at y -63, so a carried mob starts below the zone.
     */
    private static final class_2338 ZONE = new class_2338(3, -40, 30);
    private class_2338 previousZone;

    @BeforeEach
    void setZone() {
        // Saved so the player's own zone comes back after each test; when there was none, ZONE
        // stays set afterwards.
        previousZone = DeployZoneManager.get(TestGame.player());
        DeployZoneManager.set(TestGame.player(), ZONE);
        TestGame.client().method_1507(null);
    }

    @AfterEach
    void restoreZone() {
        if (previousZone != null) DeployZoneManager.set(TestGame.player(), previousZone);
        TestGame.client().method_1507(null);
    }

    /** Captures a named zombie the way the game stores mobs; returns its storage index. */
    private static int store(String name) {
        class_1308 zombie = TestGame.spawn(class_1299.field_6051, 3, -63, 30);
        zombie.method_5665(class_2561.method_43470(name));
        assertTrue(CapturedMobsManager.captureMob(zombie, null));
        zombie.method_31472();
        TestGame.tick(1);
        // The index relies on captures being appended at the end of the stored list.
        return CapturedMobsManager.getCapturedCount() - 1;
    }

    /**
     * Throws when no mob has exactly this custom name, so a mob that never arrived fails the test
     * here.
     */
    private static class_1308 named(String name) {
        return TestGame.entities(class_1308.class).stream()
                .filter(m -> m.method_16914() && m.method_5797().getString().equals(name)).findFirst().orElseThrow();
    }

    private static int stored() {
        return CapturedMobsManager.getCapturedCount();
    }

    private static void openPanel() {
        TestGame.client().pressKey(GLFW.GLFW_KEY_M);
        TestGame.tick(1);
        assertInstanceOf(FultonExtractionPanelScreen.class, TestGame.client().field_1755);
    }

    /** Selects list row idx of the panel's current tab (6 rows are shown), scrolling as a player would. */
    private static void selectRow(int idx) {
        // Sixty steps up reach the top from any earlier scroll of up to sixty rows.
        for (int i = 0; i < 60; i++) TestGame.click("▲");
        for (int i = 0; i < idx - 5; i++) TestGame.click("▼");
        // Scrolls so idx is the bottom visible row: idx 8 needs 3 steps down and sits at row 5,
        // clicked at y 60 + 5 * 24 = 180; idx 2 needs none and is clicked at y 108.
        assertTrue(TestGame.client().field_1755.method_25402(30, 60 + (idx - Math.max(0, idx - 5)) * 24, 0));
    }

    private static List<String> texts() {
        return TestGame.client().render().texts();
    }

    @Test
    void keyMOpensPanelWithMobsGroupsAndTabs() {
        int idx = store("T3Panel");
        CapturedGroupsManager.create("t3panel");
        openPanel();
        // The counter shows the live stored count, with no capacity limit written as Unlimited.
        assertTrue(texts().contains("Captured: " + stored() + " (Unlimited)"));
        selectRow(idx);
        assertTrue(texts().contains("T3Panel"));
        TestGame.click("Groups");
        // Rows on the Groups tab follow the order of the client's cached group list.
        selectRow(FultonSleepExtractionSystemClient.CACHED_GROUPS.indexOf("t3panel"));
        List<String> groups = texts();
        assertTrue(groups.contains("GROUPS") && groups.contains("t3panel"), groups.toString());
        TestGame.click("Blocks");
        assertTrue(texts().contains("Block Actions"));
        TestGame.click("Structures");
        assertTrue(texts().contains("Structure Actions"));
        // Deleted so later tests that index the group list do not find it.
        CapturedGroupsManager.delete("t3panel");
    }

    @Test
    void deployFromPanelCarriesMobUpToZoneAsAlly() {
        TestGame.clearEntities();
        int idx = store("T3Deploy");
        openPanel();
        selectRow(idx);
        TestGame.click("Deploy");
        // Deploying takes the mob out of storage, so the count falls back to its former index.
        assertEquals(idx, stored());
        class_1308 mob = named("T3Deploy");
        assertEquals(1, TestGame.entities(FultonMobDeployCarrierEntity.class).size());
        // Right after the click exactly one carrier exists and the mob is still below the zone.
        assertTrue(mob.method_5987() && mob.method_23318() < ZONE.method_10264());
        // 85 ticks let the carrier reach the zone and drop the mob; the carrier is gone by then.
        TestGame.tick(85);
        assertEquals(new net.minecraft.class_243(3.5, -39, 30.5), mob.method_19538());
        assertFalse(mob.method_5987() || mob.method_5740());
        assertTrue(AllyManager.isAlliedToPlayer(mob, TestGame.player()));
        assertTrue(TestGame.entities(FultonMobDeployCarrierEntity.class).isEmpty());
    }

    @Test
    void massExtractBalloonsEveryAllyInRange() {
        TestGame.clearEntities();
        int before = stored();
        class_1308 a = TestGame.spawn(class_1299.field_6051, 3, -63, 30);
        class_1308 b = TestGame.spawn(class_1299.field_6085, 5, -63, 32);
        // far is allied but 270 blocks away along z, and wild is never allied; neither may be
        // lifted, so only two balloons appear.
        class_1308 far = TestGame.spawn(class_1299.field_6051, 3, -63, 300);
        class_1308 wild = TestGame.spawn(class_1299.field_6085, 4, -63, 34);
        for (class_1308 m : List.of(a, b, far)) AllyManager.markAllied(m, TestGame.player());
        openPanel();
        TestGame.click("Mass Extract Deployed");
        assertEquals(2, TestGame.entities(FultonBalloonEntity.class).size());
        // 125 ticks let both balloons finish and store their mobs.
        TestGame.tick(125);
        assertEquals(before + 2, stored());
        assertTrue(a.method_31481() && b.method_31481());
        assertFalse(far.method_31481() || wild.method_31481());
        far.method_31472();
    }

    @Test
    void dhourseDeployedOncePerPlayerAndExtractedWithoutStoring() {
        TestGame.clearEntities();
        int before = stored();
        Main.runCommand("/fulton");
        assertInstanceOf(CapturedMobsScreen.class, TestGame.client().field_1755);
        TestGame.click("Deploy Dhourse");
        // The second click is refused while the first horse is out, so only one horse exists.
        TestGame.click("Deploy Dhourse");
        assertEquals("Dhourse is already deployed (extract him first).", TestGame.lastMessage());
        List<class_1498> horses = TestGame.entities(class_1498.class);
        assertEquals(1, horses.size());
        class_1498 horse = horses.get(0);
        assertEquals("Dhourse", horse.method_5797().getString());
        assertSame(class_1802.field_8175, horse.method_6118(class_1304.field_55946).method_7909());
        assertTrue(AllyManager.isAlliedToPlayer(horse, TestGame.player()));
        TestGame.click("Extract Dhourse");
        assertEquals(1, TestGame.entities(FultonBalloonEntity.class).size());
        // Extracting the horse removes it without adding an entry to storage.
        TestGame.tick(125);
        assertTrue(horse.method_31481());
        assertEquals(before, stored());
    }

    @Test
    void groupsTabCreatesAssignsDeploysExtractsAndDeletes() {
        TestGame.clearEntities();
        int a = store("T3Alpha");
        int b = store("T3Bravo");
        int c = store("T3Charlie");
        openPanel();
        TestGame.click("Groups");
        TestGame.click("Create Group");
        class_310 client = TestGame.client();
        assertInstanceOf(GroupNamePromptScreen.class, client.field_1755);
        // The typed name loses its spaces and punctuation: " t3 squad! " becomes "t3squad".
        client.field_1755.method_25396().stream().filter(w -> w instanceof class_342).map(w -> (class_342) w)
                .findFirst().orElseThrow().method_1852(" t3 squad! ");
        TestGame.click("Create");
        assertInstanceOf(FultonExtractionPanelScreen.class, client.field_1755);
        List<String> cached = FultonSleepExtractionSystemClient.CACHED_GROUPS;
        assertTrue(cached.contains("t3squad") && CapturedGroupsManager.exists("t3squad"), cached.toString());
        // The selected group row is the target of the Assign button on the Mobs tab.
        selectRow(cached.indexOf("t3squad"));

        TestGame.click("Mobs");
        for (int idx : new int[] {a, b, c}) {
            selectRow(idx);
            TestGame.click("Assign to Group");
        }
        // This removes only the last selected row, c, so a and b stay in the group.
        TestGame.click("Remove from Group");
        // The client cache shows a mob with no group as an empty string.
        assertEquals("t3squad", FultonSleepExtractionSystemClient.CACHED_MOBS.get(b).groupName);
        assertEquals("", FultonSleepExtractionSystemClient.CACHED_MOBS.get(c).groupName);

        TestGame.click("Groups");
        TestGame.click("Deploy Group");
        // Deploy Group takes only a and b out of storage, leaving c: a + 1 entries.
        assertEquals(a + 1, stored());
        TestGame.tick(85);
        class_1308 alpha = named("T3Alpha");
        class_1308 bravo = named("T3Bravo");
        // Group members spread out from the zone instead of stacking: x - 2 and x - 1, both at z -
        // 2.
        assertEquals(new net.minecraft.class_243(1.5, -39, 28.5), alpha.method_19538());
        assertEquals(new net.minecraft.class_243(2.5, -39, 28.5), bravo.method_19538());
        assertTrue(AllyManager.isAlliedToPlayer(bravo, TestGame.player()));

        TestGame.click("Extract Group");
        assertEquals(2, TestGame.entities(FultonBalloonEntity.class).size());
        TestGame.tick(125);
        List<CapturedMobsManager.CapturedMob> mobs = CapturedMobsManager.getCapturedMobs();
        // Both return to storage at the end of the list, at a + 1 and a + 2, keeping their group.
        assertEquals(a + 3, mobs.size());
        for (CapturedMobsManager.CapturedMob m : mobs.subList(a + 1, a + 3)) assertEquals("t3squad", m.groupName);

        // Created on the server directly; it reaches the client cache only after Refresh.
        CapturedGroupsManager.create("t3extra");
        TestGame.click("Refresh");
        assertTrue(cached.contains("t3extra"));
        CapturedGroupsManager.delete("t3extra");
        TestGame.click("Delete Group");
        assertFalse(cached.contains("t3squad") || CapturedGroupsManager.exists("t3squad"));
        // Deleting a group clears it from stored mobs, which then hold null, unlike the empty
        // string in the client cache.
        assertNull(CapturedMobsManager.getCapturedMobs().get(a + 1).groupName);
    }

    @Test
    void openMenuCommandOpensPanelOnGroupsTab() {
        // This command opens the panel on the Groups tab, whereas key M opens it on the Mobs tab.
        Main.runCommand("/openmenu");
        assertInstanceOf(FultonExtractionPanelScreen.class, TestGame.client().field_1755);
        List<String> texts = texts();
        assertTrue(texts.contains("GROUPS") && texts.contains("Group Actions"), texts.toString());
    }

    @Test
    void groupCommandsDeployAndExtractInChat() {
        TestGame.clearEntities();
        CapturedGroupsManager.create("t3cmd");
        int before = stored();
        // The group has to exist before the chat commands can find it.
        CapturedMobsManager.assignCapturedMobToGroup(store("T3Cmd"), "t3cmd");
        Main.runCommand("/fulton group deploy t3cmd");
        assertEquals("Deployed 1 unit(s) from group: t3cmd", TestGame.lastMessage());
        TestGame.tick(85);
        class_1308 mob = named("T3Cmd");
        assertEquals(new net.minecraft.class_243(1.5, -39, 28.5), mob.method_19538());
        Main.runCommand("/fulton group extract t3cmd");
        assertEquals("Extraction started for 1 unit(s) in group: t3cmd", TestGame.lastMessage());
        TestGame.tick(125);
        assertEquals("t3cmd", CapturedMobsManager.getCapturedMobs().get(before).groupName);
        // Unknown names get the same reply for deploy and extract.
        Main.runCommand("/fulton group deploy nosuch");
        assertEquals("Unknown group: nosuch", TestGame.lastMessage());
        Main.runCommand("/fulton group extract nosuch");
        assertEquals("Unknown group: nosuch", TestGame.lastMessage());
        CapturedGroupsManager.delete("t3cmd");
        // Clears the group name left on the re-stored T3Cmd entry.
        CapturedMobsManager.removeGroupFromAllCaptured("t3cmd");
    }

    @Test
    void mobsOnlyScreenListsDeploysAndOpensStorage() {
        TestGame.clearEntities();
        int idx = store("T3Row");
        Main.runCommand("/fulton");
        class_310 client = TestGame.client();
        assertInstanceOf(CapturedMobsScreen.class, client.field_1755);
        // A wheel step of -1000 scrolls the list fully, whatever its length.
        client.field_1755.method_25401(10, 60, 0, -1000);
        assertTrue(texts().contains("T3Row"));
        // Rows are 26 apart from y 57 and the offset stops at 122: idx 2 clicks y 109, any idx of
        // 5 or more clicks y 179, where the newest row sits after the full scroll.
        client.field_1755.method_25402(10, 57 + Math.min(idx * 26, 122), 0);
        assertEquals(idx, stored());
        assertEquals(1, TestGame.entities(FultonMobDeployCarrierEntity.class).size());
        TestGame.tick(85);

        Main.runCommand("/fulton");
        // T3Row is the only allied mob after clearEntities, so exactly one unit is lifted.
        TestGame.click("Mass Extract Deployed");
        assertEquals("Mass extraction started for 1 unit(s)...", TestGame.lastMessage());
        Main.runCommand("/fulton");
        TestGame.click("Storage (Blocks)");
        assertInstanceOf(StorageScreen.class, client.field_1755);
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Stored block types: ")));
        client.method_1507(null);
        Main.runCommand("/fulton");
        TestGame.click("Storage (Structures)");
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Stored structures: ")));
        // The balloon kept flying while the storage screens were open; after 125 ticks T3Row is
        // stored again.
        TestGame.tick(125);
        assertEquals(idx + 1, stored());
    }
}
