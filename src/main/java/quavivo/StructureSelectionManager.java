/*
 * Holds two independent corner positions per player in static maps, keyed by the UUID from
 * method_5667. The setters ignore a null player or position. The getters return null for a null
 * player or a corner never set, and clear removes both corners together.
 */
package quavivo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * Tracks structure corner A and corner B selections per player.
 */
public final class StructureSelectionManager {

    private StructureSelectionManager() {}

    private static final Map<UUID, class_2338> CORNER_A = new HashMap<>();
    private static final Map<UUID, class_2338> CORNER_B = new HashMap<>();

    /**
     * Setting corner A leaves corner B untouched, so a new A can pair with an older B until clear
     * is called.
     */
    public static void setCornerA(class_3222 player, class_2338 pos) {
        if (player == null || pos == null) return;
        CORNER_A.put(player.method_5667(), pos);
    }

    public static void setCornerB(class_3222 player, class_2338 pos) {
        if (player == null || pos == null) return;
        CORNER_B.put(player.method_5667(), pos);
    }

    public static class_2338 getCornerA(class_3222 player) {
        if (player == null) return null;
        return CORNER_A.get(player.method_5667());
    }

    public static class_2338 getCornerB(class_3222 player) {
        if (player == null) return null;
        return CORNER_B.get(player.method_5667());
    }

    public static void clear(class_3222 player) {
        if (player == null) return;
        CORNER_A.remove(player.method_5667());
        CORNER_B.remove(player.method_5667());
    }
}
