/*
 * Keeps, in memory, which mobs are allied to which player, as a map from each player's UUID to the
 * set of mob UUIDs marked for them. markAllied writes to that map. isAlliedToPlayer,
 * isAlliedToAnyPlayer and getOwner read it, and getOwnerPlayer turns the owner UUID into a player
 * object. save writes the whole map to fulton_allies.dat in the world save directory, and load
 * clears the map and rebuilds it from that file, so any marks made before load runs are discarded.
 * The map is one static HashMap shared by every caller.
 */
package quavivo;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Manages allied mobs, grouped by the player that owns them.
 */
public class AllyManager {

    /**
     * Nothing stops a mob UUID from sitting under two players; if it does, getOwner returns
     * whichever entry the HashMap iterates first.
     */
    private static final Map<UUID, Set<UUID>> ALLIES_BY_PLAYER = new HashMap<>();

    public static void markAllied(class_1308 mob, class_3222 player) {
        // The player's set is created on first use, and marking the same mob twice leaves one
        // entry because the value is a set.
        ALLIES_BY_PLAYER.computeIfAbsent(player.method_5667(), k -> new HashSet<>())
                .add(mob.method_5667());
    }

    public static boolean isAlliedToPlayer(class_1297 entity, class_3222 player) {
        // Entities that are not class_1308 are always rejected here, though isAlliedToAnyPlayer
        // and getOwner make no such type check.
        if (!(entity instanceof class_1308)) return false;
        Set<UUID> allies = ALLIES_BY_PLAYER.get(player.method_5667());
        return allies != null && allies.contains(entity.method_5667());
    }

    public static boolean isAlliedToAnyPlayer(class_1297 entity) {
        UUID mobId = entity.method_5667();
        // Linear scan over every player's set, so the cost grows with the total number of marked
        // mobs.
        for (Set<UUID> set : ALLIES_BY_PLAYER.values()) {
            if (set.contains(mobId)) return true;
        }
        return false;
    }

    public static UUID getOwner(class_1297 entity) {
        UUID mobId = entity.method_5667();
        for (Map.Entry<UUID, Set<UUID>> e : ALLIES_BY_PLAYER.entrySet()) {
            if (e.getValue().contains(mobId)) return e.getKey();
        }
        // Returns null when no player's set holds the mob; getOwnerPlayer relies on this.
        return null;
    }

    public static void serverTick(MinecraftServer server) {
        // No-op.
    }

    public static void save(MinecraftServer server) {
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_allies.dat");

            class_2487 root = new class_2487();
            class_2499 players = new class_2499();

            for (Map.Entry<UUID, Set<UUID>> entry : ALLIES_BY_PLAYER.entrySet()) {
                class_2487 p = new class_2487();
                // Example layout: Players = [{Player: "<player uuid>", Mobs: [{Mob: "<mob uuid>"},
                // ...]}, ...], which is the shape load expects.
                p.method_10582("Player", entry.getKey().toString());

                class_2499 mobList = new class_2499();
                for (UUID mobId : entry.getValue()) {
                    class_2487 m = new class_2487();
                    m.method_10582("Mob", mobId.toString());
                    mobList.add(m);
                }
                p.method_10566("Mobs", mobList);
                players.add(p);
            }
            root.method_10566("Players", players);

            class_2507.method_30614(root, dataFile.toPath());
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to save allies", e);
        }
    }

    public static void load(MinecraftServer server) {
        // The map is cleared before the file check, so a missing file leaves no allies at all.
        ALLIES_BY_PLAYER.clear();
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_allies.dat");
            if (!dataFile.exists()) return;

            class_2487 root = class_2507.method_30613(dataFile.toPath(), class_2505.method_53898());
            // A missing "Players" list reads as empty, so load ends with an empty map.
            class_2499 players = root.method_10554("Players").orElse(new class_2499());

            for (int i = 0; i < players.size(); i++) {
                class_2520 el = players.get(i);
                if (!(el instanceof class_2487 p)) continue;

                // Entries with no "Player" string are skipped; a string UUID.fromString cannot
                // parse throws instead, which ends the whole load in the catch below and keeps
                // only the players read so far.
                UUID playerId = p.method_10558("Player").map(UUID::fromString).orElse(null);
                if (playerId == null) continue;

                class_2499 mobList = p.method_10554("Mobs").orElse(new class_2499());
                Set<UUID> set = new HashSet<>();
                for (int j = 0; j < mobList.size(); j++) {
                    class_2520 mel = mobList.get(j);
                    if (!(mel instanceof class_2487 m)) continue;

                    UUID mobId = m.method_10558("Mob").map(UUID::fromString).orElse(null);
                    if (mobId != null) set.add(mobId);
                }

                // Players whose mob list held no valid UUIDs get no key, so the map never holds
                // empty sets after load.
                if (!set.isEmpty()) ALLIES_BY_PLAYER.put(playerId, set);
            }
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to load allies", e);
        }
    }

    public static class_3222 getOwnerPlayer(class_3218 world, class_1297 entity) {
        UUID owner = getOwner(entity);
        if (owner == null) return null;
        // Looks up the owner UUID through the server's player list; a mob with no owner returns
        // null before reaching here.
        return world.method_8503().method_3760().method_14602(owner);
    }
}
