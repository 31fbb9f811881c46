/*
 * At the end of every server tick, gives each player seen for the first time one Fulton Mod Kit
 * and one Clay Grouper by placing them into a chest-sized, non-empty inventory near their world's
 * spawn point. register hooks the tick handler. The handler walks the player list, skips UUIDs
 * already in DONE, runs tryInsertIntoBonusChest and then records the UUID whether or not anything
 * was inserted. save writes DONE to fulton_bonus_chest_players.dat, and load clears DONE and
 * rebuilds it, so players handled in earlier sessions are skipped. ensurePresent adds an item only
 * when the inventory has no matching stack and has an empty slot.
 */
package quavivo;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * The first time a player is seen on the server, insert 1x Fulton Mod Kit + 1x Clay Grouper into the most likely bonus chest.
 * We implement this by scanning chest-sized inventories around the world spawn and inserting into the first one that has at least one existing item.
 * The players already seen are saved with the world.
 */
public final class BonusChestStarterItems {
    private BonusChestStarterItems() {}

    /**
     * Guards register so repeat calls do not add a second tick listener.
     */
    private static boolean registered = false;
    /**
     * UUIDs of players already handled; filled by the tick handler and by load, and read by save.
     */
    private static final Set<UUID> DONE = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static void register() {
        if (registered) return;
        registered = true;
        ServerTickEvents.END_SERVER_TICK.register(BonusChestStarterItems::onEndServerTick);
    }

    private static void onEndServerTick(MinecraftServer server) {
        // Any Throwable ends this tick's loop without a log message; players not yet added to DONE
        // are tried again on the next tick.
        try {
            for (class_3222 player : server.method_3760().method_14571()) {
                if (player == null) continue;
                UUID uuid = player.method_5667();
                if (DONE.contains(uuid)) continue;

                // Only attempt once they're in a world.
                if (player.method_37908() == null) continue;

                boolean inserted = tryInsertIntoBonusChest(player);
                // Always mark done so the scan runs only once per player.
                DONE.add(uuid);
                if (inserted) {
                    FultonSleepExtractionSystem.LOGGER.info("Inserted starter items into bonus chest for {}", player.method_5477().getString());
                }
            }
        } catch (Throwable ignored) {}
    }

    public static void save(MinecraftServer server) {
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_bonus_chest_players.dat");
            class_2487 root = new class_2487();
            class_2499 players = new class_2499();
            // Each handled UUID becomes one compound holding a "Player" string, the same shape
            // load reads back.
            for (UUID uuid : DONE) {
                class_2487 p = new class_2487();
                p.method_10582("Player", uuid.toString());
                players.add(p);
            }
            root.method_10566("Players", players);
            class_2507.method_30614(root, dataFile.toPath());
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to save bonus chest players", e);
        }
    }

    public static void load(MinecraftServer server) {
        // DONE is cleared before the file check, so a missing file means every player counts as
        // new.
        DONE.clear();
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_bonus_chest_players.dat");
            if (!dataFile.exists()) return;
            class_2487 root = class_2507.method_30613(dataFile.toPath(), class_2505.method_53898());
            class_2499 players = root.method_10554("Players").orElse(new class_2499());
            for (int i = 0; i < players.size(); i++) {
                // Non-compound entries and entries without "Player" are skipped; a malformed UUID
                // string throws, and the catch below then abandons the remaining entries.
                if (players.get(i) instanceof class_2487 p) p.method_10558("Player").map(UUID::fromString).ifPresent(DONE::add);
            }
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to load bonus chest players", e);
        }
    }

    private static boolean tryInsertIntoBonusChest(class_3222 player) {
        try {
            class_3218 world = player.method_51469();
            // The search is centred on world.method_43126() of the player's current world, not on
            // the player's own position.
            class_2338 spawn = world.method_43126();

            // The box covers 33 x 33 x 9 = 9801 positions, with x in the outer loop, then z, then
            // y. With the centre at (0,64,0), the first position checked is (-16,60,-16), and the
            // first qualifying inventory in that order wins.
            int r = 16;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    for (int dy = -4; dy <= 4; dy++) {
                        class_2338 pos = spawn.method_10069(dx, dy, dz);
                        class_2586 be = world.method_8321(pos);
                        // Positions with no block entity, or with one that is not a class_1263
                        // inventory, are skipped.
                        if (!(be instanceof class_1263 inv)) continue;

                        int size = inv.method_5439();
                        // Only inventories of 9 to 54 slots, inclusive, are considered.
                        if (size < 9 || size > 54) continue; // chests are 27, double chests 54

                        // Heuristic: bonus chest likely has some items already.
                        if (isEmpty(inv)) continue;

                        // Insert items into first available slots.
                        boolean changed = false;
                        // The |= operator does not short-circuit, so the second item is tried even
                        // when the first was inserted.
                        changed |= ensurePresent(inv, new class_1799(FultonSleepExtractionSystem.FULTON_MOD_KIT_ITEM, 1));
                        changed |= ensurePresent(inv, new class_1799(FultonSleepExtractionSystem.CLAY_GROUPER_ITEM, 1));
                        // If neither item went in, because both were already there or the
                        // inventory had no empty slot, the scan moves on to the next position.
                        if (changed) {
                            be.method_5431();
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Throwable ignored) {
            // Any failure counts as no insertion, and the caller still adds the player to DONE.
            return false;
        }
    }

    /**
     * True when every slot is null or reports empty through method_7960.
     */
    private static boolean isEmpty(class_1263 inv) {
        int nonEmpty = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s != null && !s.method_7960()) nonEmpty++;
        }
        return nonEmpty <= 0;
    }

    /**
     * Returns true only when the stack was actually placed into the inventory.
     */
    private static boolean ensurePresent(class_1263 inv, class_1799 want) {
        if (want == null || want.method_7960()) return false;

        // If the stack already exists, don't duplicate.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s == null || s.method_7960()) continue;
            // One existing stack that class_1799.method_31577 reports as matching is enough to
            // skip this item entirely.
            if (class_1799.method_31577(s, want)) {
                return false;
            }
        }

        // Otherwise insert into first empty slot.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s == null || s.method_7960()) {
                // The passed stack object itself goes into the slot, which is why the caller
                // builds a fresh class_1799 for each call.
                inv.method_5447(i, want);
                return true;
            }
        }

        // Reached when the inventory has no empty slot.
        return false;
    }
}
