/*
 * Checks persistence for the eight managers the mod saves: captured mobs, allies, deploy zones,
 * captured blocks, structures, groups, deployed structures and deployed blocks. storeOneOfEach
 * puts one entry in each. One test stops the server and boots the same world again, then finds
 * each entry through the new server and player. The other writes junk into every save file in a
 * temporary directory, loads each manager from it, and expects empty state with no exception
 * thrown. It then reloads from the real server so later tests keep the game's data.
 */
package quavivo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import quavivo.CapturedStructuresManager.CapturedStructure;

/** What the managers hold survives a server stop / start; broken save files load empty. */
class SaveTest {
    /**
     * One load per manager. Running them all against one server swaps every manager's state to
     * that server's save directory together.
     */
    private static final List<Consumer<MinecraftServer>> LOADS = List.of(CapturedMobsManager::load, AllyManager::load,
            DeployZoneManager::load, CapturedBlocksManager::load, CapturedStructuresManager::load,
            CapturedGroupsManager::load, FultonDeployedStructureTracker::load, FultonDeployedBlockTracker::load);

    /** Puts one of each thing the mod saves; returns the allied mob. */
    private static class_1308 storeOneOfEach(class_3222 player, class_2338 at, String name) {
        // The zombie is captured with the player as its owner and then discarded, so it survives
        // only as a stored entry.
        class_1308 zombie = TestGame.spawn(class_1299.field_6051, at.method_10263(), at.method_10264(), at.method_10260());
        zombie.method_5665(net.minecraft.class_2561.method_43470(name));
        assertTrue(CapturedMobsManager.captureMob(zombie, player.method_5667()));
        zombie.method_31472();
        class_1308 ally = TestGame.spawn(class_1299.field_6085, at.method_10263(), at.method_10264(), at.method_10260());
        AllyManager.markAllied(ally, player);
        // The deploy zone is also at, which the restart test compares by position.
        DeployZoneManager.set(player, at);
        CapturedBlocksManager.storeBlockId("minecraft:stone", 2);
        // A structure with no id and no block list, sized 2 by 3 by 4. The restart test checks the
        // middle size, sy, equals 3.
        CapturedStructuresManager.add(new CapturedStructure(null, name, 2, 3, 4, null));
        CapturedGroupsManager.create(name);
        FultonDeployedStructureTracker.addDeployedStructure(name,
                List.of(new FultonDeployedStructureTracker.DeployedBlock(at, "minecraft:stone", null, null)));
        // The deployed chest sits at a position next to at, so the two trackers hold different
        // positions.
        FultonDeployedBlockTracker.addDeployedBlock(at.method_10084(), "minecraft:chest", null);
        return ally;
    }

    @Test
    void storageSurvivesAServerRestart() {
        MinecraftServer old = TestGame.server();
        class_3222 player = TestGame.player();
        class_2338 at = new class_2338(4, -60, -33);
        // Earlier tests may already have stored stone, so the expected count is the existing count
        // plus the 2 added below.
        int stone = CapturedBlocksManager.getSnapshot().getOrDefault("minecraft:stone", 0) + 2;
        class_1308 ally = storeOneOfEach(player, at, "t4save");
        CapturedBlocksManager.storeBlockId("quavivo:no_such_block", 1); // an unknown id is dropped on load

        // Stopping and booting the same world sends every manager through a save and a load.
        old.stop();
        Main.boot(TestGame.WORLD);
        assertNotSame(old, TestGame.server());
        class_3222 again = TestGame.player();
        // A new player object comes with the new server, so the checks below look entries up
        // through it.
        assertNotSame(player, again);

        assertTrue(CapturedMobsManager.getCapturedMobs().stream()
                .anyMatch(m -> "t4save".equals(m.customName) && m.entityTypeId.equals("minecraft:zombie")));
        // The allied entity object from before the restart is still recognised as allied to the
        // new player object.
        assertTrue(AllyManager.isAlliedToPlayer(ally, again));
        assertEquals(at, DeployZoneManager.get(again));
        // Both the earlier stone and the 2 new stones survive the round trip.
        assertEquals(stone, CapturedBlocksManager.getSnapshot().get("minecraft:stone"));
        assertFalse(CapturedBlocksManager.getSnapshot().containsKey("quavivo:no_such_block"));
        assertTrue(CapturedStructuresManager.getSnapshot().stream().anyMatch(s -> s.name.equals("t4save") && s.sy == 3));
        assertTrue(CapturedGroupsManager.exists("t4save"));
        assertTrue(FultonDeployedStructureTracker.snapshot().stream()
                .anyMatch(s -> s.name.equals("t4save") && s.blocks.get(0).pos.equals(at)));
        assertTrue(FultonDeployedBlockTracker.snapshot().stream()
                .anyMatch(b -> b.pos.equals(at.method_10084()) && b.blockId.equals("minecraft:chest")));
    }

    @Test
    void corruptSaveFilesLoadEmpty(@TempDir Path dir) throws IOException {
        MinecraftServer server = TestGame.server();
        class_3222 player = TestGame.player();
        // Runs the mod's server-stopping listeners by hand so the live server's current data is
        // written out before this test adds more. The reload at the end reads it back.
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        // These entries exist only in memory, so any count seen after the broken load would have
        // to come from the junk files.
        class_1308 ally = storeOneOfEach(player, new class_2338(8, -60, -36), "t4corrupt");
        // Eight file names, one per loader, each written as "fulton_<name>.dat" holding text that
        // is not NBT.
        for (String file : List.of("captured_mobs", "allies", "deploy_zones", "captured_blocks", "captured_structures",
                "groups", "deployed_structures", "deployed_blocks")) {
            Files.writeString(dir.resolve("fulton_" + file + ".dat"), "not nbt");
        }
        // A server rooted at the temporary directory, so the loaders read only the junk files.
        MinecraftServer broken = new MinecraftServer(dir);
        LOADS.forEach(load -> assertDoesNotThrow(() -> load.accept(broken)));
        // The sum is zero only if every counted manager came up empty. Allies and deploy zones
        // have no count and are checked one by one below.
        assertEquals(0, CapturedMobsManager.getCapturedCount() + CapturedBlocksManager.getTotalStored()
                + CapturedStructuresManager.size() + CapturedGroupsManager.getSnapshot().size()
                + FultonDeployedStructureTracker.size() + FultonDeployedBlockTracker.size());
        assertFalse(AllyManager.isAlliedToAnyPlayer(ally));
        assertNull(DeployZoneManager.get(player));
        LOADS.forEach(load -> load.accept(server)); // the game's own data back
        // The ally spawned by this test is removed from the world.
        ally.method_31472();
    }
}
