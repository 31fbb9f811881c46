package quavivo;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The first time a player is seen on the server, insert 1x Fulton Mod Kit + 1x Clay Grouper into the most likely bonus chest.
 * We implement this by scanning chest-sized inventories around the world spawn and inserting into the first one that has at least one existing item.
 */
public final class BonusChestStarterItems {
    private BonusChestStarterItems() {}

    private static boolean registered = false;
    private static final Set<UUID> DONE = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static void register() {
        if (registered) return;
        registered = true;
        ServerTickEvents.END_SERVER_TICK.register(BonusChestStarterItems::onEndServerTick);
    }

    private static void onEndServerTick(MinecraftServer server) {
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

    private static boolean tryInsertIntoBonusChest(class_3222 player) {
        try {
            class_3218 world = player.method_51469();
            class_2338 spawn = world.method_43126();

            int r = 16;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    for (int dy = -4; dy <= 4; dy++) {
                        class_2338 pos = spawn.method_10069(dx, dy, dz);
                        class_2586 be = world.method_8321(pos);
                        if (!(be instanceof class_1263 inv)) continue;

                        int size = inv.method_5439();
                        if (size < 9 || size > 54) continue; // chests are 27, double chests 54

                        // Heuristic: bonus chest likely has some items already.
                        if (isMostlyEmpty(inv)) continue;

                        // Insert items into first available slots.
                        boolean changed = false;
                        changed |= ensurePresent(inv, new class_1799(FultonSleepExtractionSystem.FULTON_MOD_KIT_ITEM, 1));
                        changed |= ensurePresent(inv, new class_1799(FultonSleepExtractionSystem.CLAY_GROUPER_ITEM, 1));
                        if (changed) {
                            be.method_5431();
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isMostlyEmpty(class_1263 inv) {
        int nonEmpty = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s != null && !s.method_7960()) nonEmpty++;
        }
        return nonEmpty <= 0;
    }

    private static boolean ensurePresent(class_1263 inv, class_1799 want) {
        if (want == null || want.method_7960()) return false;

        // If the stack already exists, don't duplicate.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s == null || s.method_7960()) continue;
            if (class_1799.method_31577(s, want)) {
                return false;
            }
        }

        // Otherwise insert into first empty slot.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s == null || s.method_7960()) {
                inv.method_5447(i, want);
                return true;
            }
        }

        return false;
    }
}
