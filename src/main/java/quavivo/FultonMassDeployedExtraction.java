/*
 * Takes back blocks and structures recorded by FultonDeployedBlockTracker and
 * FultonDeployedStructureTracker, checking each tracked position against the live world before
 * removing it. A tracked block that still holds its registered block is set to air and stored,
 * either as a one-block container structure when it has block-entity data or as a plain id in
 * CapturedBlocksManager. A tracked structure is collected into one CapturedStructure whose offsets
 * come from the bounding box of the blocks actually found. Tracker entries are removed once
 * handled or once found missing, and each method returns how many entries it extracted.
 */
package quavivo;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class FultonMassDeployedExtraction {

    private FultonMassDeployedExtraction() {
    }

    /**
     * Works through the list returned by snapshot() and removes entries from the tracker by id as
     * it goes; a null player, a null world or an empty tracker yields 0.
     */
    public static int extractAllDeployedBlocks(class_3222 player) {
        if (player == null) return 0;
        class_3218 world = player.method_51469();
        if (world == null) return 0;

        List<FultonDeployedBlockTracker.DeployedBlock> deployed = FultonDeployedBlockTracker.snapshot();
        if (deployed.isEmpty()) return 0;

        int extracted = 0;

        for (FultonDeployedBlockTracker.DeployedBlock b : deployed) {
            // Entries lacking a position or an id are skipped and left in the tracker.
            if (b == null || b.pos == null || b.blockId == null || b.blockId.isEmpty()) continue;

            try {
                class_2680 live = world.method_8320(b.pos);
                // The live block must be non-air and the same block that the recorded id resolves
                // to in the block registry; otherwise the entry is dropped without touching the
                // world.
                if (live == null || live.method_26215() || live.method_26204() != class_7923.field_41175.method_63535(class_2960.method_60654(b.blockId))) {
                    // Block already gone or replaced; just drop the tracker entry.
                    FultonDeployedBlockTracker.remove(b.id);
                    continue;
                }

                // Capture live BlockEntity NBT if present (containers).
                class_2487 beTag = null;
                try {
                    class_2586 be = world.method_8321(b.pos);
                    if (be != null) {
                        // The NBT is read before the inventory is emptied, so the stored tag holds
                        // the contents while the live container is empty when the block is
                        // replaced.
                        beTag = be.method_38243(world.method_30349());
                        beTag.method_10551("x"); beTag.method_10551("y"); beTag.method_10551("z");

                        // Clear inventory so it can't be duplicated.
                        try {
                            if (be instanceof class_1263 inv) {
                                inv.method_5448();
                                be.method_5431();
                            }
                        } catch (Throwable ignored) {}
                    }
                } catch (Throwable ignored) {}

                // Remove from world.
                world.method_8652(b.pos, class_2246.field_10124.method_9564(), 3);
                try { world.method_8544(b.pos); } catch (Throwable ignored) {}

                // Store into inventory.
                if (beTag != null && !beTag.method_33133()) {
                    // Only a non-empty block-entity tag produces a structure. Its State is the tag
                    // recorded at deploy time, not one read from the live block, and it is left
                    // out when that record is empty.
                    class_2499 blocks = new class_2499();
                    class_2487 entry = new class_2487();
                    entry.method_10582("Id", b.blockId);
                    entry.method_10569("X", 0);
                    entry.method_10569("Y", 0);
                    entry.method_10569("Z", 0);
                    if (b.blockState != null && !b.blockState.method_33133()) {
                        entry.method_10566("State", b.blockState);
                    }
                    entry.method_10566("Be", beTag);
                    blocks.add(entry);

                    CapturedStructuresManager.add(new CapturedStructuresManager.CapturedStructure(
                            UUID.randomUUID(),
                            "Container (" + shortId(b.blockId) + ")",
                            1, 1, 1,
                            blocks
                    ));
                } else {
                    // The result of storeBlockId is not checked here, so every block that reaches
                    // this point is counted.
                    CapturedBlocksManager.storeBlockId(b.blockId, 1);
                }

                // Only an entry that was processed all the way leaves the tracker; an exception
                // anywhere above jumps to the catch and leaves the entry for a later call.
                FultonDeployedBlockTracker.remove(b.id);
                extracted++;
            } catch (Throwable ignored) {
                // Keep entry on errors.
            }
        }

        return extracted;
    }

    /**
     * Returns the tracker's total size, whichever player asks.
     */
    public static int getDeployedBlocksCount(class_3222 player) {
        return FultonDeployedBlockTracker.size();
    }

    /**
     * Each tracked structure is handled on its own and becomes one CapturedStructure, even when
     * only some of its blocks are still in place.
     */
    public static int extractAllDeployedStructures(class_3222 player) {
        if (player == null) return 0;
        class_3218 world = player.method_51469();
        if (world == null) return 0;

        List<FultonDeployedStructureTracker.DeployedStructure> deployed = FultonDeployedStructureTracker.snapshot();
        if (deployed.isEmpty()) return 0;

        int extracted = 0;

        for (FultonDeployedStructureTracker.DeployedStructure ds : deployed) {
            if (ds == null || ds.blocks == null || ds.blocks.isEmpty()) continue;

            // Skip if all blocks are now missing (already gone)
            boolean anyPresent = false;
            // The presence test only asks whether any tracked position is non-air, without
            // matching block ids; a structure whose positions are all empty is dropped from the
            // tracker with nothing captured.
            for (FultonDeployedStructureTracker.DeployedBlock b : ds.blocks) {
                if (b == null || b.pos == null) continue;
                try {
                    if (!world.method_8320(b.pos).method_26215()) { anyPresent = true; break; }
                } catch (Throwable ignored) {}
            }

            if (!anyPresent) {
                FultonDeployedStructureTracker.remove(ds.id);
                continue;
            }

            // Capture into a single CapturedStructure
            class_2499 blocksList = new class_2499();
            class_2338 min = null;
            class_2338 max = null;

            for (FultonDeployedStructureTracker.DeployedBlock b : ds.blocks) {
                if (b == null || b.pos == null || b.blockId == null || b.blockId.isEmpty()) continue;
                try {
                    class_2680 live = world.method_8320(b.pos);
                    // Positions whose live block no longer matches the recorded id are skipped, so
                    // they neither widen the bounds nor get removed.
                    if (live == null || live.method_26215() || live.method_26204() != class_7923.field_41175.method_63535(class_2960.method_60654(b.blockId))) continue;

                    // Update bounds
                    if (min == null) {
                        // The bounds grow over matched blocks only: matches at (10, 64, 5) and
                        // (12, 65, 5) give min (10, 64, 5) and max (12, 65, 5).
                        min = b.pos;
                        max = b.pos;
                    } else {
                        min = new class_2338(
                                Math.min(min.method_10263(), b.pos.method_10263()),
                                Math.min(min.method_10264(), b.pos.method_10264()),
                                Math.min(min.method_10260(), b.pos.method_10260())
                        );
                        max = new class_2338(
                                Math.max(max.method_10263(), b.pos.method_10263()),
                                Math.max(max.method_10264(), b.pos.method_10264()),
                                Math.max(max.method_10260(), b.pos.method_10260())
                        );
                    }

                    class_2487 beTag = null;
                    // A copy of the recorded block-entity tag is used only when there is no live
                    // block entity and the record is non-empty; otherwise the live block entity is
                    // serialised, and the tag stays null when there is none.
                    if (world.method_8321(b.pos) == null && b.blockEntity != null && !b.blockEntity.method_33133()) {
                        beTag = b.blockEntity.method_10553();
                    } else {
                        // Capture the live block entity, so changes made since the deploy are kept.
                        try {
                            class_2586 be = world.method_8321(b.pos);
                            if (be != null) {
                                beTag = be.method_38243(world.method_30349());
                                beTag.method_10551("x"); beTag.method_10551("y"); beTag.method_10551("z");
                            }
                        } catch (Throwable ignored) {}
                    }

                    // Clear inventory on live BE (so contents don't duplicate)
                    try {
                        // The inventory is cleared after the tag was taken, so the stored tag
                        // keeps the contents while the live container is emptied before the block
                        // goes to air.
                        class_2586 liveBe = world.method_8321(b.pos);
                        if (liveBe instanceof class_1263 inv) {
                            inv.method_5448();
                            liveBe.method_5431();
                        }
                    } catch (Throwable ignored) {}

                    // Remove from world.
                    world.method_8652(b.pos, class_2246.field_10124.method_9564(), 3);
                    try { world.method_8544(b.pos); } catch (Throwable ignored) {}

                    class_2487 entry = new class_2487();
                    entry.method_10582("Id", b.blockId);
                    // Store absolute coords for now; convert to relative after bounding box known
                    entry.method_10569("AX", b.pos.method_10263());
                    entry.method_10569("AY", b.pos.method_10264());
                    entry.method_10569("AZ", b.pos.method_10260());

                    if (b.blockState != null && !b.blockState.method_33133()) {
                        entry.method_10566("State", b.blockState);
                    }
                    if (beTag != null && !beTag.method_33133()) {
                        entry.method_10566("Be", beTag);
                    }

                    blocksList.add(entry);
                } catch (Throwable ignored) {
                    // ignore per-block
                }
            }

            // If no block matched, the tracker entry is dropped and nothing is added.
            if (blocksList.isEmpty() || min == null || max == null) {
                FultonDeployedStructureTracker.remove(ds.id);
                continue;
            }

            // Convert absolute AX/AY/AZ into relative X/Y/Z using the bounding box
            int sx = max.method_10263() - min.method_10263() + 1;
            int sy = max.method_10264() - min.method_10264() + 1;
            int sz = max.method_10260() - min.method_10260() + 1;

            // Each AX, AY, AZ is replaced by its offset from min, so (12, 65, 5) becomes X 2, Y 1,
            // Z 0; a missing value falls back to min and becomes 0.
            for (int i = 0; i < blocksList.size(); i++) {
                if (!(blocksList.get(i) instanceof class_2487 c)) continue;
                int ax = c.method_10550("AX").orElse(min.method_10263());
                int ay = c.method_10550("AY").orElse(min.method_10264());
                int az = c.method_10550("AZ").orElse(min.method_10260());
                c.method_10551("AX");
                c.method_10551("AY");
                c.method_10551("AZ");
                c.method_10569("X", ax - min.method_10263());
                c.method_10569("Y", ay - min.method_10264());
                c.method_10569("Z", az - min.method_10260());
            }

            // A null name becomes "Structure", and each size is at least 1.
            CapturedStructuresManager.add(new CapturedStructuresManager.CapturedStructure(
                    UUID.randomUUID(),
                    ds.name == null ? "Structure" : ds.name,
                    Math.max(1, sx), Math.max(1, sy), Math.max(1, sz),
                    blocksList
            ));

            // The tracker entry is removed after capture even if individual blocks were skipped in
            // the loop above.
            FultonDeployedStructureTracker.remove(ds.id);
            extracted++;
        }

        return extracted;
    }

    /**
     * Returns the structure tracker's total size, whichever player asks.
     */
    public static int getDeployedStructuresCount(class_3222 player) {
        return FultonDeployedStructureTracker.size();
    }

    /**
     * Cuts at the first colon: "minecraft:chest" gives "chest", an id with no colon is returned
     * whole, and null gives an empty string.
     */
    private static String shortId(String id) {
        if (id == null) return "";
        int idx = id.indexOf(':');
        return idx >= 0 ? id.substring(idx + 1) : id;
    }
}
