package quavivo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_10712;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.client.main.Main;
import quavivo.entity.FultonBalloonEntity;
import quavivo.entity.FultonBlockLiftEntity;
import quavivo.entity.TranqDartEntity;
import quavivo.util.StructureDeployer;

import static quavivo.FultonSleepExtractionSystem.*;

/** The mod's items and public helpers, used as the game uses them (area x 20..40). */
class ItemJobsTest {
    private static final class_1268 HAND = class_1268.field_5808;
    private class_3222 p;
    private double x0, y0, z0;
    private class_1799 held;
    private int y;

    @BeforeEach
    void setUp() {
        TestGame.clearEntities();
        p = TestGame.player();
        x0 = p.method_23317();
        y0 = p.method_23318();
        z0 = p.method_23321();
        held = p.method_5998(HAND);
        y = p.method_24515().method_10264();
        for (class_1792 item : List.of(TRANQ_PISTOL_ITEM, FULTON_EXTRACTOR_ITEM)) p.method_7357().method_62835(new class_1799(item), 0);
    }

    @AfterEach
    void tearDown() {
        p.method_5814(x0, y0, z0);
        p.method_6122(HAND, held);
        p.method_31549().field_7477 = false;
        TestGame.clearEntities();
    }

    private class_1799 hold(class_1792 item) {
        class_1799 stack = new class_1799(item);
        p.method_6122(HAND, stack);
        return stack;
    }

    private class_2338 put(int x, int z, class_2248 block) {
        class_2338 pos = new class_2338(x, y, z);
        TestGame.world().method_8652(pos, block.method_9564(), 3);
        return pos;
    }

    private static int stored(String id) {
        return CapturedBlocksManager.getSnapshot().getOrDefault(id, 0);
    }

    private static List<String> tooltip(class_1799 stack) {
        List<String> lines = new ArrayList<>();
        stack.method_7909().method_67187(stack, class_1792.class_9635.field_51353, class_10712.field_56318,
                t -> lines.add(t.getString()), class_1836.field_41070);
        return lines;
    }

    private static int count(class_1263 inv, class_1792 item) {
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_7909() == item) n += inv.method_5438(i).method_7947();
        }
        return n;
    }

    @Test
    void tranqPistolPutsAMobToSleepForTheBaseDurationAndABossOnTheThirdDart() {
        class_3218 w = TestGame.world();
        p.method_5814(22.5, y, 0.5);
        p.method_36456(-90f); // facing +x
        p.method_36457(0f);
        class_1799 pistol = hold(TRANQ_PISTOL_ITEM);
        class_1308 zombie = TestGame.spawn(class_1299.field_6051, 26.5, y, 0.5);
        assertEquals(class_1269.field_5812, TRANQ_PISTOL_ITEM.method_7836(w, p, HAND));
        assertEquals(class_1269.field_5811, TRANQ_PISTOL_ITEM.method_7836(w, p, HAND)); // cooling down
        assertEquals(1, TestGame.entities(TranqDartEntity.class).size());
        assertEquals(1, pistol.method_7919());
        for (int i = 0; i < 5 && !SleepManager.isSleeping(zombie); i++) TestGame.tick(1);
        assertTrue(SleepManager.isSleeping(zombie) && zombie.method_5987());
        zombie.method_18800(0.5, 0, 0.5);
        TestGame.tick(1);
        assertEquals(0.0, zombie.method_18798().field_1352);
        TestGame.tick(SleepManager.BASE_SLEEP_DURATION - 2);
        assertTrue(SleepManager.isSleeping(zombie));
        TestGame.tick(1);
        assertFalse(SleepManager.isSleeping(zombie) || zombie.method_5987());

        zombie.method_31472();
        class_1308 warden = TestGame.spawn(class_1299.field_38095, 26.5, y, 0.5);
        for (int shot = 0; shot < 3; shot++) {
            assertFalse(SleepManager.isSleeping(warden));
            assertEquals(class_1269.field_5812, TRANQ_PISTOL_ITEM.method_7836(w, p, HAND));
            TestGame.tick(19);
            assertEquals(class_1269.field_5811, TRANQ_PISTOL_ITEM.method_7836(w, p, HAND));
            TestGame.tick(1);
        }
        assertTrue(SleepManager.isSleeping(warden));
        p.method_31549().field_7477 = true;
        TRANQ_PISTOL_ITEM.method_7836(w, p, HAND);
        assertEquals(4, pistol.method_7919());
        SleepManager.wakeUp(warden);
    }

    @Test
    void extractorLiftsSleepingOrPassiveMobsIntoStorageUnderAFultonName() {
        class_1799 ext = hold(FULTON_EXTRACTOR_ITEM);
        class_1308 awake = TestGame.spawn(class_1299.field_6051, 25.5, y, 5.5);
        assertEquals(class_1269.field_5814, FULTON_EXTRACTOR_ITEM.method_7847(ext, p, awake, HAND));
        assertEquals("Target must be asleep, passive, or your deployed ally!", TestGame.lastMessage());
        class_1308 zombie = TestGame.spawn(class_1299.field_6051, 27.5, y, 5.5);
        SleepManager.putToSleep(zombie, 1000);
        class_1308 cow = TestGame.spawn(class_1299.field_6085, 29.5, y, 5.5);
        int before = CapturedMobsManager.getCapturedCount();

        assertEquals(class_1269.field_5812, FULTON_EXTRACTOR_ITEM.method_7847(ext, p, zombie, HAND));
        p.method_7357().method_62835(ext, 0);
        assertEquals(class_1269.field_5812, FULTON_EXTRACTOR_ITEM.method_7847(ext, p, cow, HAND));
        p.method_7357().method_62835(ext, 0);
        assertEquals(class_1269.field_5811, FULTON_EXTRACTOR_ITEM.method_7847(ext, p, cow, HAND));
        assertEquals("Extraction already in progress.", TestGame.lastMessage());
        assertEquals(2, TestGame.entities(FultonBalloonEntity.class).size());

        TestGame.tick(121);
        assertTrue(zombie.method_31481() && cow.method_31481());
        assertTrue(TestGame.entities(FultonBalloonEntity.class).isEmpty());
        List<CapturedMobsManager.CapturedMob> mobs = CapturedMobsManager.getCapturedMobs();
        assertEquals(before + 2, mobs.size());
        assertEquals("minecraft:zombie", mobs.get(before).entityTypeId);
        assertEquals("minecraft:cow", mobs.get(before + 1).entityTypeId);
        List<String> names = ItemRulesTest.fultonNames();
        assertTrue(names.contains(mobs.get(before).customName) && names.contains(mobs.get(before + 1).customName));
    }

    @Test
    void extractorLiftsABlockOrAContainerIntoStorageAndRefusesBedrockAndPortals() {
        StructureSelectionManager.clear(p);
        class_1799 ext = hold(FULTON_EXTRACTOR_ITEM);
        class_3218 w = TestGame.world();
        class_2338 stone = put(28, -5, class_2246.field_10340);
        class_2338 chest = put(30, -5, class_2246.field_10034);
        ((class_1263) w.method_8321(chest)).method_5447(0, new class_1799(class_1802.field_19044, 5));
        int stones = stored("minecraft:stone");
        int structures = CapturedStructuresManager.size();

        assertEquals(class_1269.field_5812, FULTON_EXTRACTOR_ITEM.method_7884(new class_1838(p, HAND, stone)));
        assertTrue(w.method_8320(stone).method_26215());
        assertEquals(1, TestGame.entities(FultonBlockLiftEntity.class).size());
        p.method_7357().method_62835(ext, 0);
        assertEquals(class_1269.field_5812, FULTON_EXTRACTOR_ITEM.method_7884(new class_1838(p, HAND, chest)));
        p.method_7357().method_62835(ext, 0);
        for (class_2248 refused : List.of(class_2246.field_9987, class_2246.field_10316)) {
            class_2338 pos = put(32, -5, refused);
            assertEquals(class_1269.field_5814, FULTON_EXTRACTOR_ITEM.method_7884(new class_1838(p, HAND, pos)));
            assertEquals("That block cannot be extracted.", TestGame.lastMessage());
            assertSame(refused, w.method_8320(pos).method_26204());
            put(32, -5, class_2246.field_10124);
        }
        assertEquals(stones, stored("minecraft:stone"));

        TestGame.tick(101);
        assertEquals(stones + 1, stored("minecraft:stone"));
        assertEquals(structures + 1, CapturedStructuresManager.size());
        CapturedStructuresManager.CapturedStructure s = CapturedStructuresManager.getSnapshot().get(structures);
        assertEquals("Container", s.name);
        assertEquals(1, s.blocks.size());
        class_2487 item = (class_2487) ((class_2487) s.blocks.get(0)).method_10562("Be").orElseThrow()
                .method_10554("Items").orElseThrow().get(0);
        assertEquals(5, item.method_10550("count").orElse(0));
    }

    @Test
    void zoneMarkerMarksTheSpaceAboveABlockOrThePlayersPosition() {
        hold(DEPLOY_ZONE_MARKER_ITEM);
        class_2338 block = new class_2338(31, y, 8);
        DEPLOY_ZONE_MARKER_ITEM.method_7884(new class_1838(p, HAND, block));
        assertEquals(block.method_10084(), DeployZoneManager.get(p));
        DEPLOY_ZONE_MARKER_ITEM.method_7836(TestGame.world(), p, HAND);
        assertEquals(p.method_24515(), DeployZoneManager.get(p));
    }

    @Test
    void modKitGivesTheFourToolsAndIsUsedUpOutsideCreative() {
        class_1263 inv = p.method_31548();
        class_1799[] saved = new class_1799[inv.method_5439()];
        for (int i = 0; i < saved.length; i++) saved[i] = inv.method_5438(i);
        List<class_1792> tools = List.of(FULTON_EXTRACTOR_ITEM, DEPLOY_ZONE_MARKER_ITEM, TRANQ_PISTOL_ITEM, CLAY_GROUPER_ITEM);
        int[] before = tools.stream().mapToInt(t -> count(inv, t)).toArray();
        class_1799 kit = new class_1799(FULTON_MOD_KIT_ITEM, 2);
        p.method_6122(HAND, kit);

        assertEquals(class_1269.field_5812, FULTON_MOD_KIT_ITEM.method_7836(TestGame.world(), p, HAND));
        assertEquals(1, kit.method_7947());
        p.method_31549().field_7477 = true;
        FULTON_MOD_KIT_ITEM.method_7836(TestGame.world(), p, HAND);
        assertEquals(1, kit.method_7947());
        for (int i = 0; i < tools.size(); i++) assertEquals(before[i] + 2, count(inv, tools.get(i)), tools.get(i).toString());
        for (int i = 0; i < saved.length; i++) inv.method_5447(i, saved[i]);
    }

    /** How many kits a bonus chest (one stone in it) beside the running world's spawn gets in one server tick. */
    private static int kitsIntoABonusChestAtSpawn() {
        class_2338 pos = TestGame.world().method_43126().method_10069(2, 1, 0);
        TestGame.world().method_8652(pos, class_2246.field_10034.method_9564(), 3);
        class_1263 chest = (class_1263) TestGame.world().method_8321(pos);
        chest.method_5447(0, new class_1799(class_1802.field_20391));
        TestGame.tick(1);
        int kits = count(chest, FULTON_MOD_KIT_ITEM);
        TestGame.world().method_8652(pos, class_2246.field_10124.method_9564(), 3);
        return kits;
    }

    @Test
    void bonusChestNearSpawnGetsKitAndGrouperOnceForAPlayerFirstSeen(@TempDir Path otherWorld) {
        TestGame.tick(1); // the booted player has been seen
        class_3218 w = TestGame.world();
        class_2338 spawn = w.method_43126();
        class_2338 emptyPos = spawn.method_10069(15, 1, 5), bonusPos = spawn.method_10069(16, 1, 5);
        w.method_8652(emptyPos, class_2246.field_10034.method_9564(), 3);
        w.method_8652(bonusPos, class_2246.field_10034.method_9564(), 3);
        class_1263 empty = (class_1263) w.method_8321(emptyPos), bonus = (class_1263) w.method_8321(bonusPos);
        bonus.method_5447(3, new class_1799(class_1802.field_20391, 8));
        TestGame.tick(2);
        assertEquals(0, count(bonus, FULTON_MOD_KIT_ITEM));

        class_3222 newcomer = TestGame.server().joinPlayer("T1 Newcomer");
        TestGame.tick(1);
        assertEquals(1, count(bonus, FULTON_MOD_KIT_ITEM));
        assertEquals(1, count(bonus, CLAY_GROUPER_ITEM));
        assertEquals(0, count(empty, FULTON_MOD_KIT_ITEM));
        newcomer.method_31472();
        TestGame.server().method_3760().method_14571().remove(newcomer);
        w.method_8652(emptyPos, class_2246.field_10124.method_9564(), 3);
        w.method_8652(bonusPos, class_2246.field_10124.method_9564(), 3);

        // who was seen is kept with each world: first seen in another world, not again back home
        TestGame.server().stop();
        Main.boot(otherWorld);
        assertEquals(1, kitsIntoABonusChestAtSpawn());
        TestGame.server().stop();
        Main.boot(TestGame.WORLD);
        assertEquals(0, kitsIntoABonusChestAtSpawn());
    }

    @Test
    void tooltipsShowTranslatedLinesWithAmmoUsesAndStorage() {
        CapturedMobsManager.captureMob(TestGame.spawn(class_1299.field_6085, 33.5, y, 8.5));
        class_1799 pistol = new class_1799(TRANQ_PISTOL_ITEM);
        pistol.method_7974(3);
        List<String> lines = new ArrayList<>(tooltip(pistol));
        assertEquals("Ammo: 97/100", lines.get(2));
        List<String> ext = tooltip(new class_1799(FULTON_EXTRACTOR_ITEM));
        assertEquals(List.of("Storage: " + CapturedMobsManager.getCapturedCount() + "/" + CapturedMobsManager.getCapacity(),
                "Uses: 50/50"), ext.subList(2, 4));
        List<String> marker = tooltip(new class_1799(DEPLOY_ZONE_MARKER_ITEM)), grouper = tooltip(new class_1799(CLAY_GROUPER_ITEM));
        assertEquals(3, marker.size());
        assertEquals(4, grouper.size());
        lines.addAll(ext);
        lines.addAll(marker);
        lines.addAll(grouper);
        for (String line : lines) assertFalse(line.isBlank() || line.contains("item.fulton") || line.contains(".tooltip"), line);
    }

    @Test
    void publicHelpersExtractNearbyBlocksAndAreasAndDeployAStructure() {
        class_3218 w = TestGame.world();
        p.method_5814(35.5, y, 0.5);
        class_2338 stone = put(36, 0, class_2246.field_10340);
        class_2338 chest = put(34, 0, class_2246.field_10034);
        ((class_1263) w.method_8321(chest)).method_5447(0, new class_1799(class_1802.field_19044, 7));
        class_2338 bedrock = put(35, 1, class_2246.field_9987);
        int stones = stored("minecraft:stone");
        int structures = CapturedStructuresManager.size();

        assertEquals(2, FultonMassBlockExtraction.extractAllNearbyBlocks(p, 2));
        assertTrue(w.method_8320(stone).method_26215() && w.method_8320(chest).method_26215());
        assertSame(class_2246.field_9987, w.method_8320(bedrock).method_26204());
        assertEquals(stones + 1, stored("minecraft:stone"));
        CapturedStructuresManager.CapturedStructure container = CapturedStructuresManager.getSnapshot().get(structures);

        put(38, -6, class_2246.field_10340);
        put(39, -6, class_2246.field_10446);
        class_2338 boxBedrock = put(40, -6, class_2246.field_9987);
        assertTrue(FultonMassBlockExtraction.extractArea(w, boxBedrock, new class_2338(38, y, -6), p.method_5667(), "T1 box"));
        assertTrue(w.method_8320(new class_2338(38, y, -6)).method_26215());
        assertSame(class_2246.field_9987, w.method_8320(boxBedrock).method_26204(), "a block it refuses to store stays standing");
        CapturedStructuresManager.CapturedStructure box = CapturedStructuresManager.getSnapshot().get(structures + 1);
        assertEquals("T1 box", box.name);
        assertEquals(2, box.blocks.size());

        class_2338 origin = new class_2338(37, y, 6);
        assertTrue(StructureDeployer.deployNow(w, origin, box, p));
        assertTrue(StructureDeployer.deployNow(w, origin.method_10069(0, 0, 2), container, p));
        assertSame(class_2246.field_10340, w.method_8320(origin).method_26204());
        assertSame(class_2246.field_10446, w.method_8320(origin.method_10069(1, 0, 0)).method_26204());
        assertEquals(7, count((class_1263) w.method_8321(origin.method_10069(0, 0, 2)), class_1802.field_19044));
        for (class_2338 pos : List.of(bedrock, boxBedrock, origin, origin.method_10069(1, 0, 0), origin.method_10069(0, 0, 2))) {
            w.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        }
    }
}
