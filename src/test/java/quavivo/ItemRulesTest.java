package quavivo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_3222;
import quavivo.entity.FultonBalloonEntity;

/** The rules under the item jobs: boss hit counting, extractable blocks, extraction locks, Fulton names. */
class ItemRulesTest {

    /** Every name FultonNames can give: one draw per value the random may return for the bound it asks. */
    static List<String> fultonNames() {
        int[] bound = new int[1];
        FultonNames.randomName(b -> (bound[0] = b) - 1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bound[0]; i++) {
            int index = i;
            names.add(FultonNames.randomName(b -> index));
        }
        return names;
    }

    @Test
    void fultonNamesAreDistinctAndEveryDrawOfTheRandomGivesOne() {
        List<String> names = fultonNames();
        assertTrue(names.size() > 1);
        assertEquals(names.size(), new HashSet<>(names).size());
        assertFalse(names.stream().anyMatch(String::isBlank));
    }

    @Test
    void bossesCountDartsPerMobAndStartAgainAfterTheThirdOrAClear() {
        TestGame.clearEntities();
        class_1308 warden = TestGame.spawn(class_1299.field_38095, 24.5, -63, 12.5);
        class_1308 other = TestGame.spawn(class_1299.field_38095, 26.5, -63, 12.5);
        assertTrue(SleepManager.isBossMob(warden));
        assertFalse(SleepManager.isBossMob(TestGame.spawn(class_1299.field_6051, 28.5, -63, 12.5)));
        assertFalse(SleepManager.tryHitBoss(warden));
        assertFalse(SleepManager.tryHitBoss(warden));
        assertFalse(SleepManager.tryHitBoss(other));
        assertTrue(SleepManager.tryHitBoss(warden));
        assertFalse(SleepManager.tryHitBoss(warden)); // counting starts again
        SleepManager.clearBossHits(warden.method_5667());
        assertFalse(SleepManager.tryHitBoss(warden));
        assertFalse(SleepManager.tryHitBoss(warden));
        assertTrue(SleepManager.tryHitBoss(warden));
        SleepManager.clearBossHits(other.method_5667());
        TestGame.clearEntities();
    }

    @Test
    void onlyBedrockPortalsAndAirAreNotExtractable() {
        assertFalse(CapturedBlocksManager.isExtractable(null));
        assertFalse(CapturedBlocksManager.isExtractable(class_2246.field_10124.method_9564()));
        assertFalse(CapturedBlocksManager.isExtractable(class_2246.field_9987.method_9564()));
        assertFalse(CapturedBlocksManager.isExtractable(class_2246.field_10316.method_9564()));
        assertTrue(CapturedBlocksManager.isExtractable(class_2246.field_10340.method_9564()));
        assertTrue(CapturedBlocksManager.isExtractable(class_2246.field_10034.method_9564()));
    }

    @Test
    void extractionLocksAreHeldPerMobAndFreedWhenTheBalloonsTargetWakes() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        assertFalse(FultonExtractionLocks.tryLock(null, 0));
        assertTrue(FultonExtractionLocks.tryLock(a, 0));
        assertFalse(FultonExtractionLocks.tryLock(a, 1));
        assertTrue(FultonExtractionLocks.tryLock(b, 1));
        FultonExtractionLocks.unlock(a);
        FultonExtractionLocks.unlock(null);
        assertTrue(FultonExtractionLocks.tryLock(a, 2));
        FultonExtractionLocks.unlock(a);
        FultonExtractionLocks.unlock(b);

        TestGame.clearEntities();
        class_3222 p = TestGame.player();
        class_1799 held = p.method_5998(class_1268.field_5808);
        class_1799 ext = new class_1799(FultonSleepExtractionSystem.FULTON_EXTRACTOR_ITEM);
        p.method_6122(class_1268.field_5808, ext);
        class_1308 zombie = TestGame.spawn(class_1299.field_6051, 30.5, -63, 12.5);
        SleepManager.putToSleep(zombie, 1000);
        FultonSleepExtractionSystem.FULTON_EXTRACTOR_ITEM.method_7847(ext, p, zombie, class_1268.field_5808);
        assertFalse(FultonExtractionLocks.tryLock(zombie.method_5667(), 0));
        SleepManager.wakeUp(zombie);
        TestGame.tick(2);
        assertTrue(TestGame.entities(FultonBalloonEntity.class).isEmpty());
        assertFalse(zombie.method_31481() || zombie.method_5987());
        assertTrue(FultonExtractionLocks.tryLock(zombie.method_5667(), 0));
        FultonExtractionLocks.unlock(zombie.method_5667());
        p.method_7357().method_62835(ext, 0);
        p.method_6122(class_1268.field_5808, held);
        TestGame.clearEntities();
    }
}
