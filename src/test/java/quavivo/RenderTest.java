/*
 * Checks what the client's render pass draws, using the block list and box list that the test
 * client records. One test spawns one entity of each of the six mod entity types and expects
 * exactly that many balloon blocks to be drawn in one frame. The other test sets the clay
 * grouper's two corners from the client side and expects a selection box only once both corners
 * are set. Both tests restore the held item, the corners and the entities they changed.
 */
package quavivo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_863;
import quavivo.client.renderer.StructurePreviewRenderer;
import quavivo.entity.FultonBalloonEntityType;
import quavivo.entity.FultonBlockLiftEntityType;
import quavivo.entity.FultonDeployEntityType;
import quavivo.entity.FultonMobDeployCarrierEntityType;
import quavivo.entity.FultonStructureLiftEntityType;
import quavivo.entity.FultonWoolIndicatorEntityType;

/** The client's render pass draws the balloon block for each mod entity and the clay selection box. */
class RenderTest {
    @Test
    void everyModEntityDrawsTheBalloonBlock() {
        // Starts from an empty world so that only the six entities spawned here add drawn blocks.
        TestGame.clearEntities();
        class_3222 p = TestGame.player();
        List<class_1299<? extends class_1297>> types = List.of(FultonBalloonEntityType.TYPE, FultonBlockLiftEntityType.TYPE,
                FultonDeployEntityType.TYPE, FultonStructureLiftEntityType.TYPE, FultonMobDeployCarrierEntityType.TYPE,
                FultonWoolIndicatorEntityType.TYPE);
        for (int i = 0; i < types.size(); i++) {
            // Spaces the entities 2 blocks apart along x, 30 blocks toward -z from the player.
            TestGame.spawn(types.get(i), p.method_23317() + 2 * i, p.method_23318(), p.method_23321() - 30);
        }
        // The recorded list keeps growing across frames, so the count before this frame is taken
        // to isolate what one render adds.
        List<class_2680> drawn = TestGame.client().method_1541().renderedBlocks();
        int before = drawn.size();
        TestGame.client().render();
        // Exactly one drawn block per entity, and every one of them is the balloon block.
        assertEquals(types.size(), drawn.size() - before);
        assertTrue(drawn.subList(before, drawn.size()).stream()
                .allMatch(s -> s.method_26204() == FultonSleepExtractionSystem.FULTON_BALLOON_BLOCK));
        TestGame.clearEntities();
    }

    /**
     * The sneak flag picks which corner the use sets; it is reset to false afterwards so that
     * later uses are not affected.
     */
    private static void useGrouper(class_746 player, class_2338 pos, boolean sneak) {
        player.method_5660(sneak);
        FultonSleepExtractionSystem.CLAY_GROUPER_ITEM.method_7884(new class_1838(player, class_1268.field_5808, pos));
        player.method_5660(false);
    }

    @Test
    void theClaySelectionBoxIsDrawnOnlyWithBothCorners() {
        class_310 client = TestGame.client();
        class_746 player = client.field_1724;
        class_1799 held = player.method_5998(class_1268.field_5808);
        // Keeps the stack already in the main hand so that it can be put back at the end.
        player.method_6122(class_1268.field_5808, new class_1799(FultonSleepExtractionSystem.CLAY_GROUPER_ITEM));
        StructurePreviewRenderer.cornerA = null;
        StructurePreviewRenderer.cornerB = null;
        List<String> boxes = class_863.drawnBoxes();
        int before = boxes.size();
        // An unsneaking use sets corner A only, so this frame draws no new box.
        useGrouper(player, new class_2338(1, 64, -21), false);
        client.render();
        assertEquals(before, boxes.size());
        // A sneaking use sets corner B.
        useGrouper(player, new class_2338(3, 66, -24), true);
        client.render();
        // The box spans from the corner minimum to the corner maximum plus one. With A (1,64,-21)
        // and B (3,66,-24), that gives (1,64,-24) to (4,67,-20), drawn in a yellow with alpha
        // 0.85.
        assertEquals(List.of("1,64,-24 -> 4,67,-20 rgba(1.0,1.0,0.2,0.85)"), boxes.subList(before, boxes.size()));
        player.method_6122(class_1268.field_5808, held);
        StructureSelectionManager.clear(TestGame.player()); // no selection left for others' extractor uses
        StructurePreviewRenderer.cornerA = null;
        StructurePreviewRenderer.cornerB = null;
    }
}
