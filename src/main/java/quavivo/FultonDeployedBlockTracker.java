/*
 * Keeps an in-memory list of single deployed blocks and mirrors it to a compound file in the world
 * save folder. addDeployedBlock appends an entry with a fresh random id, snapshot hands out a copy
 * for iteration, and remove drops entries by that id. save writes the whole list, and load
 * replaces it from disk. Every public method locks on the class, so the list is only read or
 * changed under that lock. load clears whatever was added before it, so it has to run before
 * entries are added.
 */
package quavivo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/** Remembers the single blocks deployed from block storage, so they can be extracted back. NBT-backed. */
public final class FultonDeployedBlockTracker {
    /**
     * Insertion order is kept, and nothing checks for duplicates, so the same position can appear
     * more than once.
     */
    private static final List<DeployedBlock> BLOCKS = new ArrayList<>();

    private FultonDeployedBlockTracker() {}

    /**
     * One placed block: a random id that remove matches on, the position, the block id string and
     * its state compound.
     */
    public static final class DeployedBlock {
        public final UUID id;
        public final class_2338 pos;
        public final String blockId;
        public final class_2487 blockState;

        public DeployedBlock(UUID id, class_2338 pos, String blockId, class_2487 blockState) {
            this.id = id;
            this.pos = pos;
            this.blockId = blockId;
            this.blockState = blockState;
        }

        /**
         * The position is written as three separate ints, and the State key is left out when
         * blockState is null.
         */
        class_2487 toNbt() {
            class_2487 n = new class_2487();
            n.method_10582("Id", id.toString());
            n.method_10569("X", pos.method_10263());
            n.method_10569("Y", pos.method_10264());
            n.method_10569("Z", pos.method_10260());
            n.method_10582("BlockId", blockId);
            if (blockState != null) n.method_10566("State", blockState);
            return n;
        }

        /**
         * Returns null when BlockId is missing or empty, so load can skip the entry. A missing Id
         * gets a new random one, missing coordinates fall back to 0 and a missing State becomes an
         * empty compound, so a partly written entry still loads. A malformed Id string makes
         * UUID.fromString throw; that escapes to load's catch, and the entries read before it stay
         * in the list.
         */
        static DeployedBlock fromNbt(class_2487 n) {
            String blockId = n.method_10558("BlockId").orElse("");
            if (blockId.isEmpty()) return null;
            UUID id = n.method_10558("Id").map(UUID::fromString).orElse(UUID.randomUUID());
            class_2338 pos = new class_2338(n.method_10550("X").orElse(0), n.method_10550("Y").orElse(0), n.method_10550("Z").orElse(0));
            return new DeployedBlock(id, pos, blockId, n.method_10562("State").orElse(new class_2487()));
        }
    }

    /**
     * A null position or a null or empty id is ignored without error. The position is made
     * immutable and the state tag copied, so later changes by the caller don't reach the stored
     * entry. A null tag becomes an empty compound.
     */
    public static synchronized void addDeployedBlock(class_2338 pos, String blockId, class_2487 stateTag) {
        if (pos == null || blockId == null || blockId.isEmpty()) return;
        BLOCKS.add(new DeployedBlock(UUID.randomUUID(), pos.method_10062(), blockId,
                stateTag == null ? new class_2487() : stateTag.method_10553()));
    }

    /**
     * A new list, so callers can iterate it and call remove without a
     * ConcurrentModificationException; the entries themselves are shared.
     */
    public static synchronized List<DeployedBlock> snapshot() {
        return new ArrayList<>(BLOCKS);
    }

    /**
     * True when at least one entry had this id; ids are random per entry, so normally at most one
     * matches.
     */
    public static synchronized boolean remove(UUID id) {
        return BLOCKS.removeIf(b -> b.id.equals(id));
    }

    public static synchronized int size() {
        return BLOCKS.size();
    }

    /**
     * Rebuilds the file from the whole list each time, and an empty list still writes a file with
     * an empty Blocks list. A failure is logged, and the in-memory list is left as it was.
     */
    public static synchronized void save(MinecraftServer server) {
        try {
            File dataFile = new File(server.method_27050(class_5218.field_24188).toFile(), "fulton_deployed_blocks.dat");
            class_2487 root = new class_2487();
            class_2499 list = new class_2499();
            for (DeployedBlock b : BLOCKS) list.add(b.toNbt());
            root.method_10566("Blocks", list);
            class_2507.method_30614(root, dataFile.toPath());
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to save deployed blocks", e);
        }
    }

    /**
     * The list is cleared first, so a missing file leaves it empty, and a read error leaves only
     * the entries read before it. List elements that aren't compounds are skipped.
     */
    public static synchronized void load(MinecraftServer server) {
        BLOCKS.clear();
        try {
            File dataFile = new File(server.method_27050(class_5218.field_24188).toFile(), "fulton_deployed_blocks.dat");
            if (!dataFile.exists()) return;
            class_2487 root = class_2507.method_30613(dataFile.toPath(), class_2505.method_53898());
            for (class_2520 el : root.method_10554("Blocks").orElse(new class_2499())) {
                if (!(el instanceof class_2487 c)) continue;
                DeployedBlock b = DeployedBlock.fromNbt(c);
                if (b != null) BLOCKS.add(b);
            }
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to load deployed blocks", e);
        }
    }
}
