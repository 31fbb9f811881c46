package quavivo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2499;
import net.minecraft.class_3222;
import quavivo.network.FultonBlockNetworking;
import quavivo.network.FultonStructureNameNetworking;
import quavivo.network.FultonStructureNetworking;

/** The rules under area extraction and structure / block storage: structure names, the client's parsing of the storage syncs, deploy refusals. */
class StructureRulesTest {
    private static void send(net.minecraft.class_8710 payload) {
        ClientPlayNetworking.send(payload);
    }

    @Test
    void submittedStructureNamesAreSanitisedAndABlankOneFallsBack() {
        class_3222 p = TestGame.player();
        int before = CapturedStructuresManager.size();
        String[][] cases = {{"  t2\u0007 Keep  ", "t2 Keep"}, {"   ", "t2 Suggested"}, {"t2-" + "x".repeat(40), "t2-" + "x".repeat(29)}};
        for (String[] c : cases) {
            var s = new CapturedStructuresManager.CapturedStructure(UUID.randomUUID(), "t2 Suggested", 1, 1, 1,
                    new class_2499());
            FultonStructureNameNetworking.beginNaming(p, s, "t2 Suggested");
            send(new FultonStructureNameNetworking.SubmitNamePayload(c[0]));
            assertEquals(c[1], CapturedStructuresManager.getSnapshot().get(CapturedStructuresManager.size() - 1).name);
        }
        send(new FultonStructureNameNetworking.SubmitNamePayload("t2 Nothing"));
        assertEquals("No pending structure to name.", TestGame.lastMessage());
        assertEquals(before + 3, CapturedStructuresManager.size());
        for (int i = 0; i < 3; i++) CapturedStructuresManager.remove(before);
        TestGame.client().method_1507(null);
    }

    @Test
    void clientKeepsOnlyWellFormedEntriesOfTheStorageSyncs() {
        class_3222 p = TestGame.player();
        ServerPlayNetworking.send(p, new FultonBlockNetworking.SyncCapturedBlocksPayload("[{\"id\":\"minecraft:stone\",\"count\":3},"
                + "{\"id\":\"\",\"count\":2},{\"id\":\"minecraft:chest\",\"count\":0},{\"count\":4},{\"id\":\"minecraft:white_wool\",\"count\":-1}]"));
        var blocks = FultonSleepExtractionSystemClient.CACHED_BLOCKS;
        assertEquals(1, blocks.size());
        assertEquals("minecraft:stone", blocks.get(0).blockId);
        assertEquals(3, blocks.get(0).count);

        // As the server writes them: quotes escaped, braces kept.
        ServerPlayNetworking.send(p, new FultonStructureNetworking.SyncCapturedStructuresPayload("["
                + "{\"name\":\"Fort \\\"A\\\" {1\",\"sx\":2,\"sy\":1,\"sz\":1,\"count\":2},"
                + "{\"name\":\"Flat\",\"sx\":0,\"sy\":1,\"sz\":1,\"count\":1},"
                + "{\"name\":\"  \",\"sx\":1,\"sy\":1,\"sz\":1,\"count\":1},"
                + "{\"name\":\"Last}\",\"sx\":1,\"sy\":1,\"sz\":1,\"count\":1}]"));
        assertEquals(List.of("Fort \"A\" {1", "Last}"),
                FultonSleepExtractionSystemClient.CACHED_STRUCTURES.stream().map(e -> e.name).toList());
        assertEquals(2, FultonSleepExtractionSystemClient.CACHED_STRUCTURES.get(0).blockCount);

        FultonBlockNetworking.syncCapturedBlocks(p);
        FultonStructureNetworking.sync(p);
        TestGame.client().method_1507(null);
    }

    @Test
    void deploysOfUnknownUnstoredOrMissingThingsAreRefused() {
        send(new FultonBlockNetworking.DeployBlockPayload("Bad Id!", (byte) 0));
        assertEquals("Invalid block id.", TestGame.lastMessage());
        send(new FultonBlockNetworking.DeployBlockPayload("minecraft:t2_nope", (byte) 0));
        assertEquals("Unknown block.", TestGame.lastMessage());
        assertNull(CapturedBlocksManager.getSnapshot().get("minecraft:bedrock"));
        send(new FultonBlockNetworking.DeployBlockPayload("minecraft:bedrock", (byte) 0));
        assertEquals("You don't have that block stored.", TestGame.lastMessage());

        send(new FultonStructureNetworking.DeployStructurePayload(CapturedStructuresManager.size(), (byte) 0));
        assertEquals("No such structure.", TestGame.lastMessage());
        StructureJobsTest.store("t2 Empty");
        int size = CapturedStructuresManager.size();
        send(new FultonStructureNetworking.DeployStructurePayload(size - 1, (byte) 0));
        assertEquals("Failed to deploy structure.", TestGame.lastMessage());
        assertEquals(size, CapturedStructuresManager.size(), "a failed deploy keeps the structure");
        CapturedStructuresManager.remove(size - 1);
        TestGame.client().method_1507(null);
    }
}
