/*
 * Checks that booting the game loads the mod and wires everything up. It looks up the mod's items,
 * balloon block, fire sound, seven entity types, two payload types, a client and a server command,
 * and two creative-tab entries. It presses N to check which key binding fires. It then ticks a
 * sleeping zombie to see the mixin at work. Ids are built from MOD_ID plus a path, and the item
 * paths carry a fixed suffix.
 */
package quavivo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import quavivo.network.FultonNetworking;
import quavivo.network.FultonStructureNameNetworking;

/** The game loads the mod through fabric.mod.json; everything is registered and the mixins are woven. */
class StartTest {
    /**
     * Builds an id in the mod's namespace, so each path below is looked up under MOD_ID.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655(FultonSleepExtractionSystem.MOD_ID, path);
    }

    @Test
    void bootRegistersTheModAndWeavesItsMixins() {
        TestGame.client();
        for (String item : List.of("tranq_pistol_hapwv4ft", "fulton_extractor_hapwv4ft", "deploy_zone_marker_hapwv4ft",
                "fulton_mod_kit_hapwv4ft", "clay_grouper_hapwv4ft", "fulton_balloon_block_hapwv4ft")) {
            // The item path is passed as the failure message, so a failed check names the missing
            // id.
            assertTrue(class_7923.field_41178.method_10250(id(item)), item);
        }
        // The block registered under this id must be the very instance the mod holds, not merely
        // one with an equal id.
        assertSame(FultonSleepExtractionSystem.FULTON_BALLOON_BLOCK, class_7923.field_41175.method_63535(id("fulton_balloon_block_hapwv4ft")));
        assertTrue(class_7923.field_41172.method_10250(FultonSleepExtractionSystem.TRANQ_FIRE_SOUND_ID));
        for (String type : List.of("tranq_dart", "fulton_balloon", "fulton_block_lift", "fulton_deploy", "fulton_structure_lift",
                "fulton_mob_deploy_carrier", "fulton_wool_indicator")) {
            assertTrue(class_7923.field_41177.method_10250(id(type)), type);
        }
        // Checks one payload type per direction: mob deploy from client to server, and the name
        // prompt from server to client.
        assertNotNull(PayloadTypeRegistry.playC2S().get(FultonNetworking.DeployMobPayload.ID.comp_2242()));
        assertNotNull(PayloadTypeRegistry.playS2C().get(FultonStructureNameNetworking.OpenNamePromptPayload.ID.comp_2242()));
        // openmenu is registered on the client dispatcher, while fulton lives on the server's
        // dispatcher.
        assertTrue(ClientCommandManager.getActiveDispatcher().hasCommand("openmenu"));
        assertTrue(TestGame.server().getCommandManager().getDispatcher().hasCommand("fulton"));

        // The pistol is expected in one creative tab and the balloon block item in another.
        List<class_1799> tools = ItemGroupEvents.entriesOf(class_7706.field_41060);
        assertTrue(tools.stream().anyMatch(s -> s.method_7909() == FultonSleepExtractionSystem.TRANQ_PISTOL_ITEM));
        assertTrue(ItemGroupEvents.entriesOf(class_7706.field_40195).stream()
                .anyMatch(s -> s.method_7909() == FultonSleepExtractionSystem.FULTON_BALLOON_BLOCK_ITEM));

        // N must fire only the structure panel binding; the mob panel binding stays unpressed.
        TestGame.client().pressKey(GLFW.GLFW_KEY_N);
        assertTrue(FultonSleepExtractionSystemClient.OPEN_STRUCTURE_PANEL_KEY.method_1436());
        assertFalse(FultonSleepExtractionSystemClient.OPEN_PANEL_KEY.method_1436());

        // MobEntityMixin, woven into class_1308.method_5773, holds a sleeping mob still.
        class_1308 zombie = TestGame.spawn(class_1299.field_6051, 5, -63, 5);
        // Sleep is set for 100 ticks, far more than the single tick run here.
        SleepManager.putToSleep(zombie, 100);
        // Gives the zombie a horizontal push in both x and z (plus a small y part) before it
        // ticks.
        zombie.method_18800(0.4, 0.2, 0.4);
        zombie.method_5773();
        // Only the x and z parts are asserted to be zeroed; y is not checked.
        assertEquals(0.0, zombie.method_18798().field_1352);
        assertEquals(0.0, zombie.method_18798().field_1350);
        // Wakes and discards the zombie so that no sleeping mob remains for later tests.
        SleepManager.wakeUp(zombie);
        zombie.method_31472();
    }
}
