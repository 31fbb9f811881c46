/*
 * Maps each player's UUID to a chosen deploy block position and persists that map in an NBT file
 * in the world's save directory. set, get and getOrPlayer work on the map directly, save writes
 * every entry as a compound keyed by the UUID string with X, Y and Z ints, and load clears the map
 * and rebuilds it from that file.
 */
package quavivo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class DeployZoneManager {
    /**
     * One position per player; calling set again replaces the earlier one.
     */
    private static final Map<UUID, class_2338> ZONES = new HashMap<>();

    public static void set(class_3222 player, class_2338 pos) {
        ZONES.put(player.method_5667(), pos);
    }

    public static class_2338 get(class_3222 player) {
        return ZONES.get(player.method_5667());
    }

    public static class_2338 getOrPlayer(class_3222 player) {
        // A player with no stored zone gets the position returned by player.method_24515()
        // instead.
        return ZONES.getOrDefault(player.method_5667(), player.method_24515());
    }

    public static void save(MinecraftServer server) {
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_deploy_zones.dat");
            class_2487 nbt = new class_2487();
            class_2487 zones = new class_2487();
            for (Map.Entry<UUID, class_2338> e : ZONES.entrySet()) {
                class_2487 p = new class_2487();
                p.method_10569("X", e.getValue().method_10263());
                p.method_10569("Y", e.getValue().method_10264());
                p.method_10569("Z", e.getValue().method_10260());
                // Keying by the UUID string lets load parse the key straight back into a UUID.
                zones.method_10566(e.getKey().toString(), p);
            }
            nbt.method_10566("Zones", zones);
            class_2507.method_30614(nbt, dataFile.toPath());
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to save deploy zones", e);
        }
    }

    public static void load(MinecraftServer server) {
        ZONES.clear();
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_deploy_zones.dat");
            if (!dataFile.exists()) return;
            class_2487 nbt = class_2507.method_30613(dataFile.toPath(), class_2505.method_53898());
            class_2487 zones = nbt.method_10562("Zones").orElse(new class_2487());
            for (String key : zones.method_10541()) {
                class_2487 p = zones.method_10562(key).orElse(null);
                if (p == null) continue;
                // A key that is not a valid UUID throws, which ends the load with only the entries
                // read so far.
                UUID playerId = UUID.fromString(key);
                int x = p.method_10550("X").orElse(0);
                int y = p.method_10550("Y").orElse(0);
                // Missing coordinates default to 0, so a compound holding only X=5 loads as (5, 0,
                // 0).
                int z = p.method_10550("Z").orElse(0);
                ZONES.put(playerId, new class_2338(x, y, z));
            }
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to load deploy zones", e);
        }
    }
}
