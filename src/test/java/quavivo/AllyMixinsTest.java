package quavivo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1621;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** The six mixins at work while the game ticks allies, their owner and wild mobs. */
class AllyMixinsTest {
    private static <T extends class_1308> T near(class_1299<T> type, double dx, double dz) {
        class_3222 p = TestGame.player();
        return TestGame.spawn(type, p.method_23317() + dx, p.method_23318(), p.method_23321() + dz);
    }

    private static <T extends class_1308> T ally(class_1299<T> type, double dx, double dz) {
        T mob = near(type, dx, dz);
        AllyManager.markAllied(mob, TestGame.player());
        return mob;
    }

    @Test
    void anAllyFollowsAndDefendsItsOwner() { // MobEntityAllyMixin
        TestGame.clearEntities();
        class_3222 owner = TestGame.player();
        class_1308 cow = ally(class_1299.field_6085, 0, -30);
        cow.method_5980(owner);
        class_1308 zombie = near(class_1299.field_6051, 3, -4);
        TestGame.tick(10);
        assertSame(owner, cow.method_5942().lastTarget());
        assertSame(zombie, cow.method_5968());
    }

    @Test
    void alliesAreTeammatesOfTheirOwnerAndOfEachOther() { // EntityTeamMixin
        TestGame.clearEntities();
        class_3222 owner = TestGame.player();
        class_1308 cow = ally(class_1299.field_6085, 2, -25);
        class_1308 zombie = ally(class_1299.field_6051, -2, -25);
        class_1308 wild = near(class_1299.field_6051, 0, -28);
        assertTrue(cow.method_5722(owner) && owner.method_5722(cow) && cow.method_5722(zombie));
        assertFalse(wild.method_5722(owner) || owner.method_5722(wild) || wild.method_5722(cow) || cow.method_5722(wild));
    }

    @Test
    void anAllyCannotHurtItsOwner() { // AlliedNoDamageToOwnerMixin
        TestGame.clearEntities();
        class_3222 owner = TestGame.player();
        class_3218 world = TestGame.world();
        boolean creative = owner.method_31549().field_7477;
        float health = owner.method_6032();
        owner.method_31549().field_7477 = false;
        try {
            class_1308 ally = ally(class_1299.field_6051, 1, -2);
            class_1308 wild = near(class_1299.field_6051, -1, -2);
            assertFalse(owner.method_64397(world, world.method_48963().method_48812(ally), 3));
            assertEquals(health, owner.method_6032());
            assertTrue(owner.method_64397(world, world.method_48963().method_48812(wild), 3));
            assertEquals(health - 3, owner.method_6032());
        } finally {
            owner.method_6033(health);
            owner.method_31549().field_7477 = creative;
        }
    }

    @Test
    void anAlliedSlimeHurtsTheHostilesItTouches() { // AlliedSlimeContactDamageMixin
        TestGame.clearEntities();
        ally(class_1299.field_6069, 0, -30);
        class_1308 zombie = near(class_1299.field_6051, 0.3, -30);
        class_1308 cow = near(class_1299.field_6085, -0.3, -30);
        near(class_1299.field_6069, 10, -30); // a wild slime hurts nobody
        class_1308 untouched = near(class_1299.field_6051, 10.3, -30);
        TestGame.tick(1);
        assertTrue(zombie.method_6032() < zombie.method_6063());
        assertEquals(cow.method_6063(), cow.method_6032());
        assertEquals(untouched.method_6063(), untouched.method_6032());
    }

    @Test
    void wildMonstersGoForAlliedMonsters() { // WildHostilesTargetAlliesMixin
        TestGame.clearEntities();
        ally(class_1299.field_6085, 0, -21); // closer, but not a monster
        class_1308 guard = ally(class_1299.field_6051, 0, -26);
        class_1308 wild = near(class_1299.field_6051, 0, -20);
        class_1308 wildCow = near(class_1299.field_6085, 1, -21);
        TestGame.tick(10);
        assertSame(guard, wild.method_5968());
        assertNull(wildCow.method_5968());
    }

    @Test
    void aSleepingMobIsHeldStill() { // MobEntityMixin
        TestGame.clearEntities();
        class_1308 zombie = near(class_1299.field_6051, 0, -30);
        SleepManager.putToSleep(zombie, 100);
        zombie.method_18800(0.4, -0.5, 0.4);
        TestGame.tick(1);
        assertEquals(0.0, zombie.method_18798().field_1352);
        assertEquals(-0.1, zombie.method_18798().field_1351);
        assertEquals(0.0, zombie.method_18798().field_1350);
        SleepManager.wakeUp(zombie);
    }

    @Test
    void ownerLookupRules() {
        TestGame.clearEntities();
        class_3222 owner = TestGame.player();
        class_3218 world = TestGame.world();
        class_1308 mine = ally(class_1299.field_6085, 0, -30);
        class_1308 wild = near(class_1299.field_6085, 3, -30);
        class_1308 theirs = near(class_1299.field_6085, 6, -30);
        AllyManager.markAllied(theirs, new class_3222(world, "Absent"));
        assertSame(owner, AllyManager.getOwnerPlayer(world, mine));
        assertFalse(AllyManager.isAlliedToAnyPlayer(wild) || AllyManager.getOwner(wild) != null);
        assertTrue(AllyManager.isAlliedToAnyPlayer(theirs));
        assertFalse(AllyManager.isAlliedToPlayer(theirs, owner) || theirs.method_5722(owner));
        assertNull(AllyManager.getOwnerPlayer(world, theirs));
        TestGame.tick(10);
        assertNull(theirs.method_5942().lastTarget()); // an owner who is not online is not followed
    }
}
