/*
 * Keeps one server-wide tally of captured blocks, keyed by block id string, for example
 * "minecraft:stone" -> 5. storeBlockId adds to a tally, removeOne takes one away and drops the key
 * at zero, and getTotalStored and getSnapshot read the tallies. isExtractable decides which block
 * states may be captured. save writes the positive tallies to fulton_captured_blocks.dat, and load
 * clears the map and rebuilds it, skipping ids the block registry does not contain. The capacity
 * methods are fixed: getMaxTotalBlocks returns Integer.MAX_VALUE and canStoreOne always returns
 * true.
 */
package quavivo;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class CapturedBlocksManager {
    private CapturedBlocksManager() {}

    /**
     * Block id to stored count. storeBlockId only adds positive amounts and removeOne deletes a
     * key when it would reach zero, so values stay positive.
     */
    private static final Map<String, Integer> COUNTS = new HashMap<>();

    // Effectively unlimited storage.
    private static final int MAX_TOTAL_BLOCKS = Integer.MAX_VALUE;

    public static int getMaxTotalBlocks() {
        return MAX_TOTAL_BLOCKS;
    }

    public static int getTotalStored() {
        int total = 0;
        // Negative values are counted as zero; for example, {stone: 3, dirt: 2} gives 5.
        for (int v : COUNTS.values()) total += Math.max(0, v);
        return total;
    }

    public static Map<String, Integer> getSnapshot() {
        // Copies the map first, so callers get a read-only view that later stores and removals do
        // not change.
        return Collections.unmodifiableMap(new HashMap<>(COUNTS));
    }

    public static boolean canStoreOne() {
        // Unlimited.
        return true;
    }

    public static boolean isExtractable(class_2680 state) {
        try {
            if (state == null) return false;
            // States for which method_26215 is true are never extractable.
            if (state.method_26215()) return false;

            class_2248 b = state.method_26204();
            // The block is looked up in the class_7923.field_41175 registry to get its id, which
            // is then matched as a string.
            class_2960 id = class_7923.field_41175.method_10221(b);
            if (id == null) return false;

            String s = id.toString();

            // Rules:
            // - Bedrock: false
            // - Any portal block: false
            if (s.equals("minecraft:bedrock")) return false;
            // This is a substring match, so "minecraft:end_portal_frame" is already rejected here
            // because it contains "portal".
            if (s.contains("portal")) return false; // covers nether_portal / end_portal / any modded portal names
            if (s.equals("minecraft:end_portal_frame") || s.equals("minecraft:end_portal") || s.equals("minecraft:nether_portal")) return false;

            // Everything else: true
            return true;
        } catch (Throwable ignored) {
            // If any lookup throws, the state is treated as extractable rather than rejected.
            return true;
        }
    }

    public static boolean storeBlockId(String blockId, int count) {
        if (blockId == null || blockId.isEmpty()) return false;
        if (count <= 0) return false;
        // Adds to any existing tally: a stored 3 plus a count of 2 gives 5, and a new id simply
        // starts at the count.
        COUNTS.merge(blockId, count, Integer::sum);
        return true;
    }

    public static boolean removeOne(String blockId) {
        if (blockId == null || blockId.isEmpty()) return false;
        Integer cur = COUNTS.get(blockId);
        if (cur == null || cur <= 0) return false;
        // Dropping the key at 1 instead of storing 0 keeps zero-count ids out of the snapshot; a
        // tally of 2 becomes 1, and a tally of 1 is removed.
        if (cur == 1) COUNTS.remove(blockId);
        else COUNTS.put(blockId, cur - 1);
        return true;
    }

    public static void save(MinecraftServer server) {
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_captured_blocks.dat");

            class_2487 root = new class_2487();
            class_2499 list = new class_2499();
            for (Map.Entry<String, Integer> e : COUNTS.entrySet()) {
                if (e.getKey() == null || e.getKey().isEmpty()) continue;
                // Null and non-positive counts are left out of the file.
                int v = Math.max(0, e.getValue() == null ? 0 : e.getValue());
                if (v <= 0) continue;
                class_2487 entry = new class_2487();
                entry.method_10582("Id", e.getKey());
                entry.method_10569("Count", v);
                list.add(entry);
            }
            root.method_10566("Blocks", list);

            class_2507.method_30614(root, dataFile.toPath());
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to save captured blocks", e);
        }
    }

    public static void load(MinecraftServer server) {
        COUNTS.clear();
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_captured_blocks.dat");
            if (!dataFile.exists()) return;

            class_2487 root = class_2507.method_30613(dataFile.toPath(), class_2505.method_53898());
            class_2499 list = root.method_10554("Blocks").orElse(new class_2499());
            for (int i = 0; i < list.size(); i++) {
                class_2520 el = list.get(i);
                if (!(el instanceof class_2487 c)) continue;
                String id = c.method_10558("Id").orElse("");
                // A missing "Count" reads as 0, so the check on the next line skips that entry.
                int count = c.method_10550("Count").orElse(0);
                if (id.isEmpty() || count <= 0) continue;

                // Validate id
                try {
                    // The id is parsed with class_2960.method_60654 and checked against the block
                    // registry; ids that fail to parse or are unknown are dropped, so their counts
                    // are lost on load.
                    if (!class_7923.field_41175.method_10250(class_2960.method_60654(id))) {
                        continue;
                    }
                } catch (Throwable ignored) {
                    continue;
                }

                // If the file lists the same id twice, the later count replaces the earlier one;
                // the two are not added together.
                COUNTS.put(id, Math.max(0, count));
            }
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to load captured blocks", e);
        }
    }
}
