/*
 * Keeps a shared in-memory list of captured structure blueprints and writes it to, or reads it
 * from, an NBT file in the world's save directory. Callers add entries, remove them by index and
 * read copies through getSnapshot, while save and load move the whole list to and from disk. Each
 * CapturedStructure turns itself into a compound with toNbt and is rebuilt by fromNbt, which fills
 * missing fields with defaults. Because load clears the list first, anything added before it is
 * dropped.
 */
package quavivo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Stores captured structures separately from captured mobs.
 * NBT-backed.
 */
public final class CapturedStructuresManager {
    /**
     * Insertion order defines the indexes that remove takes; removing one entry shifts every later
     * entry down by one.
     */
    private static final List<CapturedStructure> STRUCTURES = new ArrayList<>();

    private static final int MAX_STRUCTURES = Integer.MAX_VALUE;
    private static final int MAX_BLOCKS_PER_STRUCTURE = Integer.MAX_VALUE;

    private CapturedStructuresManager() {}

    public static int getMaxStructures() {
        return MAX_STRUCTURES;
    }

    public static int getMaxBlocksPerStructure() {
        return MAX_BLOCKS_PER_STRUCTURE;
    }

    public static boolean canStoreStructure() {
        // The number of stored structures is unlimited.
        return true;
    }

    public static List<CapturedStructure> getSnapshot() {
        // Copying first means later add or remove calls do not change a snapshot already handed
        // out, though the CapturedStructure objects inside are shared.
        return Collections.unmodifiableList(new ArrayList<>(STRUCTURES));
    }

    public static int size() {
        return STRUCTURES.size();
    }

    public static void add(CapturedStructure s) {
        // Null entries are dropped here, so save never meets a null element.
        if (s == null) return;
        if (!canStoreStructure()) return;
        STRUCTURES.add(s);
    }

    public static CapturedStructure remove(int index) {
        // An out-of-range index gives null instead of an exception; with 3 stored, remove(3)
        // returns null.
        if (index < 0 || index >= STRUCTURES.size()) return null;
        return STRUCTURES.remove(index);
    }

    public static void save(MinecraftServer server) {
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_captured_structures.dat");

            class_2487 root = new class_2487();
            class_2499 list = new class_2499();
            for (CapturedStructure s : STRUCTURES) {
                // A structure whose toNbt throws is left out of the file while the others are
                // still written.
                try {
                    list.add(s.toNbt());
                } catch (Throwable ignored) {}
            }
            root.method_10566("Structures", list);
            class_2507.method_30614(root, dataFile.toPath());
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to save captured structures", e);
        }
    }

    public static void load(MinecraftServer server) {
        // Clearing before the file check means a missing file leaves the list empty rather than
        // holding what was loaded earlier.
        STRUCTURES.clear();
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_captured_structures.dat");
            if (!dataFile.exists()) return;

            class_2487 root = class_2507.method_30613(
                dataFile.toPath(),
                class_2505.method_53898()
            );
            // A missing "Structures" key gives an empty list, so the load ends with no entries.
            class_2499 list = root.method_10554("Structures").orElse(new class_2499());
            for (int i = 0; i < list.size(); i++) {
                class_2520 el = list.get(i);
                // Elements that are not compounds are skipped, and so is a null from fromNbt, so
                // one bad entry does not stop the rest from loading.
                if (!(el instanceof class_2487 c)) continue;
                CapturedStructure s = CapturedStructure.fromNbt(c);
                if (s != null) STRUCTURES.add(s);
            }
        } catch (Exception e) {
            // Entries added before the exception stay in the list.
            FultonSleepExtractionSystem.LOGGER.error("Failed to load captured structures", e);
        }
    }

    /**
     * Captured blueprint: id, name, size and a list of block entries.
     */
    public static final class CapturedStructure {
        public final UUID id;
        public final String name;
        public final int sx, sy, sz;
        public final class_2499 blocks;

        /**
         * Nulls are replaced here (random id, name "Structure", empty block list), so toNbt never
         * writes a null value.
         */
        public CapturedStructure(UUID id, String name, int sx, int sy, int sz, class_2499 blocks) {
            this.id = (id != null) ? id : UUID.randomUUID();
            this.name = (name != null) ? name : "Structure";
            this.sx = sx;
            this.sy = sy;
            this.sz = sz;
            this.blocks = (blocks != null) ? blocks : new class_2499();
        }

        public class_2487 toNbt() {
            class_2487 n = new class_2487();
            n.method_10582("Id", id.toString());
            n.method_10582("Name", name);
            n.method_10569("SX", sx);
            n.method_10569("SY", sy);
            n.method_10569("SZ", sz);
            n.method_10566("Blocks", blocks);
            return n;
        }

        public static CapturedStructure fromNbt(class_2487 n) {
            try {
                // A missing Id gets a fresh random UUID on each load; a malformed one makes
                // UUID.fromString throw, and the catch below drops the entry.
                UUID id = n.method_10558("Id").map(UUID::fromString).orElse(UUID.randomUUID());
                String name = n.method_10558("Name").orElse("Structure");
                // Missing sizes default to 1, so a compound holding only SX=4 loads as 4 by 1 by
                // 1.
                int sx = n.method_10550("SX").orElse(1);
                int sy = n.method_10550("SY").orElse(1);
                int sz = n.method_10550("SZ").orElse(1);
                class_2499 blocks = n.method_10554("Blocks").orElse(new class_2499());
                return new CapturedStructure(id, name, sx, sy, sz, blocks);
            } catch (Throwable ignored) {
                return null;
            }
        }
    }
}
