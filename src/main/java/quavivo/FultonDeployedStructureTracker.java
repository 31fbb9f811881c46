/*
 * Keeps an in-memory list of deployed structures and mirrors it to a compound file in the world
 * save folder. Each structure is a named group of block entries, and each entry holds a position,
 * a block id, a state and optional block entity data. addDeployedStructure filters and freezes the
 * block list and gives the group a random id, while snapshot, remove and size work on the shared
 * list under the class lock. save writes every group, and load replaces the list from disk.
 * Entries reuse the fields of StructureDeployer.DeployedBlockInfo and only add the NBT conversion.
 */
package quavivo;

import quavivo.util.StructureDeployer;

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

/** Remembers the structures deployed from structure storage, block by block, so they can be extracted back. NBT-backed. */
public final class FultonDeployedStructureTracker {
    /**
     * Shared by every caller and only touched inside synchronized methods.
     */
    private static final List<DeployedStructure> STRUCTURES = new ArrayList<>();

    private FultonDeployedStructureTracker() {}

    /**
     * Has no id of its own; remove works on the id of the whole structure.
     */
    public static final class DeployedBlock extends StructureDeployer.DeployedBlockInfo {
        public DeployedBlock(class_2338 pos, String blockId, class_2487 blockState, class_2487 blockEntity) {
            super(pos, blockId, blockState, blockEntity);
        }

        /**
         * State and Be are written only when present, so fromNbt gets null back for them rather
         * than an empty compound.
         */
        class_2487 toNbt() {
            class_2487 n = new class_2487();
            n.method_10569("X", pos.method_10263());
            n.method_10569("Y", pos.method_10264());
            n.method_10569("Z", pos.method_10260());
            n.method_10582("BlockId", blockId);
            if (blockState != null) n.method_10566("State", blockState);
            if (blockEntity != null) n.method_10566("Be", blockEntity);
            return n;
        }

        /**
         * Null means the entry had no BlockId, and load drops it. State and block entity stay null
         * when absent, and coordinates default to 0.
         */
        static DeployedBlock fromNbt(class_2487 n) {
            String blockId = n.method_10558("BlockId").orElse("");
            if (blockId.isEmpty()) return null;
            class_2338 pos = new class_2338(n.method_10550("X").orElse(0), n.method_10550("Y").orElse(0), n.method_10550("Z").orElse(0));
            return new DeployedBlock(pos, blockId, n.method_10562("State").orElse(null), n.method_10562("Be").orElse(null));
        }
    }

    /**
     * The block list is stored as given, and both paths in this class that create one pass an
     * unmodifiable copy.
     */
    public static final class DeployedStructure {
        public final UUID id;
        public final String name;
        public final List<DeployedBlock> blocks;

        public DeployedStructure(UUID id, String name, List<DeployedBlock> blocks) {
            this.id = id;
            this.name = name;
            this.blocks = blocks;
        }
    }

    /**
     * Drops null entries and those without a position or block id; if none are left, no structure
     * is recorded. Example: three blocks, one of them with a null pos, give a structure of two. A
     * null name becomes Structure, and List.copyOf keeps later changes to the caller's list out.
     */
    public static synchronized void addDeployedStructure(String name, List<DeployedBlock> blocks) {
        if (blocks == null) return;
        List<DeployedBlock> kept = new ArrayList<>();
        for (DeployedBlock b : blocks) {
            if (b != null && b.pos != null && b.blockId != null) kept.add(b);
        }
        if (kept.isEmpty()) return;
        STRUCTURES.add(new DeployedStructure(UUID.randomUUID(), name == null ? "Structure" : name, List.copyOf(kept)));
    }

    public static synchronized List<DeployedStructure> snapshot() {
        return new ArrayList<>(STRUCTURES);
    }

    /**
     * Removes the whole structure, all of its blocks at once.
     */
    public static synchronized boolean remove(UUID id) {
        return STRUCTURES.removeIf(s -> s.id.equals(id));
    }

    public static synchronized int size() {
        return STRUCTURES.size();
    }

    /**
     * Writes one compound per structure, holding Id, Name and a nested Blocks list. Errors are
     * logged, and memory is left as it was.
     */
    public static synchronized void save(MinecraftServer server) {
        try {
            File dataFile = new File(server.method_27050(class_5218.field_24188).toFile(), "fulton_deployed_structures.dat");
            class_2487 root = new class_2487();
            class_2499 list = new class_2499();
            for (DeployedStructure s : STRUCTURES) {
                class_2487 n = new class_2487();
                n.method_10582("Id", s.id.toString());
                n.method_10582("Name", s.name);
                class_2499 blocks = new class_2499();
                for (DeployedBlock b : s.blocks) blocks.add(b.toNbt());
                n.method_10566("Blocks", blocks);
                list.add(n);
            }
            root.method_10566("Structures", list);
            class_2507.method_30614(root, dataFile.toPath());
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to save deployed structures", e);
        }
    }

    /**
     * The list is cleared before reading, so a missing file gives an empty list. A structure whose
     * blocks all fail to parse is skipped, which keeps addDeployedStructure's rule that empty
     * groups are never stored.
     */
    public static synchronized void load(MinecraftServer server) {
        STRUCTURES.clear();
        try {
            File dataFile = new File(server.method_27050(class_5218.field_24188).toFile(), "fulton_deployed_structures.dat");
            if (!dataFile.exists()) return;
            class_2487 root = class_2507.method_30613(dataFile.toPath(), class_2505.method_53898());
            for (class_2520 el : root.method_10554("Structures").orElse(new class_2499())) {
                if (!(el instanceof class_2487 c)) continue;
                List<DeployedBlock> blocks = new ArrayList<>();
                for (class_2520 be : c.method_10554("Blocks").orElse(new class_2499())) {
                    if (!(be instanceof class_2487 bc)) continue;
                    DeployedBlock b = DeployedBlock.fromNbt(bc);
                    if (b != null) blocks.add(b);
                }
                if (blocks.isEmpty()) continue;
                // A missing Id gets a fresh random one, which changes on every load until the
                // structure is saved again. A malformed Id throws to the catch below.
                UUID id = c.method_10558("Id").map(UUID::fromString).orElse(UUID.randomUUID());
                STRUCTURES.add(new DeployedStructure(id, c.method_10558("Name").orElse("Structure"), List.copyOf(blocks)));
            }
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to load deployed structures", e);
        }
    }
}
