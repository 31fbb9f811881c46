// Stand-in for Minecraft's World (block states by position, block entities, an entity list; no terrain): only what the mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public class class_1937 {
    /** The lowest block y of the world (vanilla overworld's bottom). */
    public static final int BOTTOM_Y = -64;

    /** isClient */
    public final boolean field_9236;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    private final class_8109 damageSources = new class_8109();
    private final class_5455 registryManager = new class_5455();

    public class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    /** getBlockState: the placed state, air elsewhere. */
    public class_2680 method_8320(class_2338 pos) {
        // Any y gives plain air here; vanilla gives void air outside the build height.
        class_2680 state = blocks.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    /**
     * setBlockState: stores the state (air removes it). As vanilla: the old block entity goes when the block changes,
     * and the new block's one is created (createBlockEntity) if the position has none. False if nothing changed.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // Flags are ignored and no neighbor or listener updates happen; vanilla also returns false
        // outside the build height.
        class_2338 key = pos.method_10062();
        class_2680 old = method_8320(key);
        if (old.equals(state)) {
            return false;
        }
        if (state.method_26215()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        if (old.method_26204() != state.method_26204()) {
            blockEntities.remove(key);
        }
        if (!state.method_26215() && !blockEntities.containsKey(key)) {
            class_2586 created = state.method_26204().createBlockEntity(key, state);
            if (created != null) {
                blockEntities.put(key, created);
            }
        }
        return true;
    }

    /** getBlockEntity */
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** removeBlockEntity */
    public void method_8544(class_2338 pos) {
        blockEntities.remove(pos);
    }

    /** updateListeners: nothing listens in the stand-in. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    /** spawnEntity: adds it to the entity list (false if removed, already there or its UUID is taken). */
    public boolean method_8649(class_1297 entity) {
        if (entity == null || entity.method_31481()) {
            return false;
        }
        for (class_1297 e : entities) {
            if (e == entity || e.method_5667().equals(entity.method_5667())) {
                return false;
            }
        }
        entities.add(entity);
        return true;
    }

    /** Host: a copy of the live (not removed) entities. */
    public List<class_1297> getEntities() {
        List<class_1297> live = new ArrayList<>();
        for (class_1297 e : entities) {
            if (!e.method_31481()) {
                live.add(e);
            }
        }
        return live;
    }

    /** getEntitiesByClass: live entities of the class whose bounding box intersects the box and that pass the filter. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : getEntities()) {
            if (type.isInstance(e) && intersects(e.method_5829(), box)) {
                T t = type.cast(e);
                if (filter.test(t)) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    /** getOtherEntities: live entities (not spectators, not except) whose bounding box intersects the box. */
    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : getEntities()) {
            if (e != except && !e.method_7325() && intersects(e.method_5829(), box)) {
                found.add(e);
            }
        }
        return found;
    }

    static boolean intersects(class_238 a, class_238 b) {
        return a.field_1323 < b.field_1320 && a.field_1320 > b.field_1323
                && a.field_1322 < b.field_1325 && a.field_1325 > b.field_1322
                && a.field_1321 < b.field_1324 && a.field_1324 > b.field_1321;
    }

    /** getTopY: the top non-air block y + 1 of the column, or the world's bottom if it has none. */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        int top = BOTTOM_Y;
        for (Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
            class_2338 p = e.getKey();
            if (p.method_10263() == x && p.method_10260() == z && p.method_10264() + 1 > top) {
                top = p.method_10264() + 1;
            }
        }
        return top;
    }

    /** getSpawnPos: (0, top y at 0,0, 0). */
    public class_2338 method_43126() {
        // Fixed at x 0, z 0; vanilla takes the spawn point from the world properties.
        return new class_2338(0, method_8624(class_2902.class_2903.field_13202, 0, 0), 0);
    }

    /** getServer: null on a client world. */
    public MinecraftServer method_8503() {
        // Null even when field_9236 is false; a vanilla server world returns its server.
        return null;
    }

    /** getRegistryManager */
    public class_5455 method_30349() {
        return registryManager;
    }

    /** getDamageSources */
    public class_8109 method_48963() {
        return damageSources;
    }

    /** playSound at a position: the stand-in plays no sound. */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** playSound at a block: the stand-in plays no sound. */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }
}
