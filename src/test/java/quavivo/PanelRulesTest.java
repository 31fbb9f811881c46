/*
 * Tests the server rules behind the mob panel by sending the same payloads the client sends and
 * reading back chat messages, caches and manager state. Group names are checked to keep only
 * letters, digits and underscores, to be cut to 32 characters and to compare without case, both on
 * create and on assign. Synced JSON is checked to pass through the client receivers into
 * CACHED_MOBS and CACHED_GROUPS. Deploys with a bad index or an unregistered type are checked to
 * fail without spawning anything or losing the entry. All tests share one running game, so each
 * one removes or resyncs what it added.
 */
package quavivo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import quavivo.network.FultonGroupNetworking;
import quavivo.network.FultonNetworking;

/** The rules under the panel, mob deploys and groups: group name sanitising, the client's JSON parsing, deploy errors. */
class PanelRulesTest {
    /**
     * Captures a freshly spawned zombie with no owner, then discards the live entity so only the
     * stored copy remains. The new entry is appended, so its index is the count minus one; with
     * three mobs stored before, it returns 3. The name given here is what later shows as the
     * stored mob's name.
     */
    private static int store(String name) {
        class_1308 zombie = TestGame.spawn(class_1299.field_6051, 5, -63, 25);
        zombie.method_5665(class_2561.method_43470(name));
        assertTrue(CapturedMobsManager.captureMob(zombie, null));
        zombie.method_31472();
        TestGame.tick(1);
        return CapturedMobsManager.getCapturedCount() - 1;
    }

    @Test
    void groupNamesAreSanitisedAndUniqueIgnoringCase() {
        TestGame.client();
        // " t3 rule-A! " loses its spaces, hyphen and exclamation mark but keeps its case, giving
        // "t3ruleA". The client cache holding it right after the send shows that a group sync
        // follows the create.
        ClientPlayNetworking.send(new FultonGroupNetworking.CreateGroupPayload(" t3 rule-A! "));
        assertEquals("Created group: t3ruleA", TestGame.lastMessage());
        assertTrue(FultonSleepExtractionSystemClient.CACHED_GROUPS.contains("t3ruleA"));
        // The duplicate check ignores case, so "T3RULEA" clashes with "t3ruleA" both in the direct
        // call and through the payload below.
        assertFalse(CapturedGroupsManager.create("T3RULEA"));
        ClientPlayNetworking.send(new FultonGroupNetworking.CreateGroupPayload("t3RuleA"));
        assertEquals("A group with that name already exists.", TestGame.lastMessage());
        // Every character is stripped here, and the empty result is refused as invalid.
        ClientPlayNetworking.send(new FultonGroupNetworking.CreateGroupPayload("!!! ???"));
        assertEquals("Invalid group name. Use letters, numbers, and underscores.", TestGame.lastMessage());
        // Sanitising cuts 40 characters down to the first 32.
        assertEquals("x".repeat(32), CapturedGroupsManager.sanitize("x".repeat(40)));

        int idx = store("T3Rule");
        // Assigning to a group that was never created is refused with a message.
        ClientPlayNetworking.send(new FultonGroupNetworking.AssignMobToGroupPayload(idx, "nosuch"));
        assertEquals("Select a valid group first.", TestGame.lastMessage());
        // Only case-insensitive equality is asserted, so the exact casing that gets stored is not
        // pinned down by this test.
        ClientPlayNetworking.send(new FultonGroupNetworking.AssignMobToGroupPayload(idx, "T3RULEA"));
        assertTrue("t3ruleA".equalsIgnoreCase(CapturedMobsManager.getCapturedMobs().get(idx).groupName));
        assertEquals(idx, CapturedMobsManager.findFirstCapturedMobIndexByGroup("t3rulea"));
        // The direct call sanitises " t3 x-y " to "t3xy" and accepts it, even though no such group
        // was created.
        assertTrue(CapturedMobsManager.assignCapturedMobToGroup(idx, " t3 x-y "));
        assertEquals("t3xy", CapturedMobsManager.getCapturedMobs().get(idx).groupName);
        // Deletion matches the group name regardless of case.
        ClientPlayNetworking.send(new FultonGroupNetworking.DeleteGroupPayload("T3RULEA"));
        assertFalse(CapturedGroupsManager.exists("t3ruleA"));
        // Clears the client's screen so the next test starts with none open.
        TestGame.client().method_1507(null);
    }

    @Test
    void clientParsesSyncedMobsAndGroupsThroughItsReceivers() {
        // Quotes, a closing brace and a backslash in the name test JSON escaping on the server and
        // parsing on the client.
        int idx = store("Say \"hi\" }\\o/");
        FultonNetworking.syncCapturedMobs(TestGame.player());
        assertEquals("Say \"hi\" }\\o/", FultonSleepExtractionSystemClient.CACHED_MOBS.get(idx).displayName);
        // The whole list is synced, so the cache holds every stored mob, index plus one entries.
        assertEquals(idx + 1, FultonSleepExtractionSystemClient.CACHED_MOBS.size());

        // Empty arrays leave both caches empty, which shows that the receivers replace the cached
        // list rather than merge into it.
        ServerPlayNetworking.send(TestGame.player(), new FultonNetworking.SyncCapturedMobsPayload("[]"));
        ServerPlayNetworking.send(TestGame.player(), new FultonGroupNetworking.SyncGroupsPayload("[]"));
        assertTrue(FultonSleepExtractionSystemClient.CACHED_MOBS.isEmpty());
        assertTrue(FultonSleepExtractionSystemClient.CACHED_GROUPS.isEmpty());
        // The cached groups keep the order they had in the JSON array.
        ServerPlayNetworking.send(TestGame.player(), new FultonGroupNetworking.SyncGroupsPayload("[\"a_1\", \"b2\"]"));
        assertEquals(List.of("a_1", "b2"), FultonSleepExtractionSystemClient.CACHED_GROUPS);
        // Resyncs the real server state so later tests see correct caches.
        FultonGroupNetworking.sync(TestGame.player());
        FultonNetworking.syncCapturedMobs(TestGame.player());
        TestGame.client().method_1507(null);
    }

    @Test
    @SuppressWarnings("unchecked")
    void deployRefusesBadIndexesAndTypesNoLongerRegistered() throws Exception {
        TestGame.clearEntities();
        int count = CapturedMobsManager.getCapturedCount();
        // -1 and count lie just outside the valid range 0..count-1; both give the same failure
        // message.
        for (int bad : new int[] {-1, count}) {
            ClientPlayNetworking.send(new FultonNetworking.DeployMobPayload(bad));
            assertEquals("Failed to deploy mob!", TestGame.lastMessage());
        }
        // Index count is one past the end, and it is reported as no selection; the list size is
        // unchanged.
        ClientPlayNetworking.send(new FultonGroupNetworking.RemoveMobFromGroupPayload(count));
        assertEquals("No mob selected.", TestGame.lastMessage());
        assertEquals(count, CapturedMobsManager.getCapturedCount());

        // a mob stored by a mod since removed: no other creature (the registry's default) comes out in its place
        var field = CapturedMobsManager.class.getDeclaredField("CAPTURED_MOBS");
        // Writes straight into the manager's list to add an entry whose type id is not registered.
        field.setAccessible(true);
        List<CapturedMobsManager.CapturedMob> stored = (List<CapturedMobsManager.CapturedMob>) field.get(null);
        stored.add(new CapturedMobsManager.CapturedMob("removedmod:ghost", "T3 Ghost", new class_2487()));
        ClientPlayNetworking.send(new FultonNetworking.DeployMobPayload(count));
        assertEquals("Failed to deploy mob!", TestGame.lastMessage());
        // A failed deploy keeps the entry and its name.
        assertEquals("T3 Ghost", CapturedMobsManager.getCapturedMobs().get(count).customName);
        // Removed by hand so the fake entry does not reach later tests.
        stored.remove(count);
        // Only the player exists in the world, so no entity was spawned in place of the unknown
        // type.
        assertEquals(List.of(TestGame.player()), TestGame.world().getEntities());
    }
}
