/*
 * Removes extractable blocks from the world and records them through CapturedBlocksManager and
 * CapturedStructuresManager. extractAllNearbyBlocks scans a box around the player and stores each
 * block on its own, while extractArea packs a whole cuboid into one structure. Both read block
 * states and block-entity NBT first, emptying container inventories as they go, and only then set
 * positions to air. Block-entity NBT is stored under "Be" with its x, y, z keys removed, and
 * block-state properties under "State" as name-to-string pairs.
 */
package quavivo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class FultonMassBlockExtraction {
    
    private FultonMassBlockExtraction() {
    }
    
    /**
     * Extract all extractable blocks, including containers, in a radius.
     * Containers are saved as mini-structures with a single block entry.
     */
    public static int extractAllNearbyBlocks(class_3222 player, int radius) {
        // A null player yields 0 without any message; an empty scan further down also yields 0 but
        // tells the player.
        if (player == null) return 0;
        
        class_3218 world = player.method_51469();
        if (world == null) return 0;
        
        class_2338 playerPos = player.method_24515();
        int extracted = 0;

        // Positions are collected in scan order, with their states and block-entity NBT kept in
        // side maps, so the second loop can remove and store them without reading the world again.
        List<class_2338> toExtract = new ArrayList<>();
        Map<class_2338, class_2680> states = new HashMap<>();
        Map<class_2338, class_2487> blockEntities = new HashMap<>();
        // The box reaches radius blocks each way horizontally but only radius / 2 vertically,
        // using integer division: radius 5 scans x and z from -5 to 5 and y from -2 to 2, which is
        // 11 × 5 × 11 = 605 positions. A negative radius scans nothing.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius / 2; y <= radius / 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 pos = playerPos.method_10069(x, y, z);
                    
                    class_2680 state;
                    // A failing state read skips the position, and air is never collected.
                    try { state = world.method_8320(pos); } catch (Throwable t) { continue; }
                    if (state == null || state.method_26215()) continue;
                    
                    if (CapturedBlocksManager.isExtractable(state)) {
                        toExtract.add(pos);
                        states.put(pos, state);
                        // Capture block entity data if present (containers etc.)
                        try {
                            class_2586 be = world.method_8321(pos);
                            if (be != null) {
                                // The tag is taken before the inventory is emptied below, so the
                                // saved copy keeps the contents; dropping x, y, z leaves the tag
                                // with no absolute position.
                                class_2487 nbt = be.method_38243(world.method_30349());
                                nbt.method_10551("x"); nbt.method_10551("y"); nbt.method_10551("z");
                                blockEntities.put(pos, nbt);
                                
                                // Clear inventory
                                try {
                                    // Emptying the live container here means nothing is left
                                    // inside it when the block is set to air in the second loop.
                                    if (be instanceof class_1263 inv) {
                                        inv.method_5448();
                                        be.method_5431();
                                    }
                                } catch (Throwable ignored) {}
                            }
                        } catch (Throwable ignored) {}
                    }
                }
            }
        }
        
        // The message is sent only when nothing extractable was found.
        if (toExtract.isEmpty()) {
            player.method_7353(class_2561.method_43470("No extractable blocks found nearby.").method_27692(class_124.field_1080), false);
            return 0;
        }
        
        // Extract blocks
        for (class_2338 pos : toExtract) {
            class_2680 state = states.get(pos);
            if (state == null) continue;

            String blockId;
            try { blockId = class_7923.field_41175.method_10221(state.method_26204()).toString(); }
            catch (Throwable t) { continue; }

            try {
                // The position is set to air and any block entity removed; if the set itself
                // throws, the block is neither stored nor counted.
                world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
                try { world.method_8544(pos); } catch (Throwable ignored) {}
            } catch (Throwable t) {
                continue;
            }

            class_2487 beNbt = blockEntities.get(pos);
            // A non-empty block-entity tag turns the block into a one-block structure at offset 0,
            // 0, 0 so that its NBT is kept; plain blocks only keep their id in
            // CapturedBlocksManager.
            if (beNbt != null && !beNbt.method_33133()) {
                // Container/block-entity: store the original BlockState alongside its NBT.
                class_2499 blocks = new class_2499();
                class_2487 entry = new class_2487();
                entry.method_10582("Id", blockId);
                entry.method_10569("X", 0);
                entry.method_10569("Y", 0);
                entry.method_10569("Z", 0);
                try {
                    class_2487 stateTag = new class_2487();
                    // Each property is written as its name mapped to the value's toString; a
                    // property that fails is skipped and the rest are still recorded.
                    state.method_11656().forEach((prop, val) -> {
                        try { stateTag.method_10582(prop.method_11899(), val.toString()); } catch (Throwable ignored) {}
                    });
                    entry.method_10566("State", stateTag);
                } catch (Throwable ignored) {}
                entry.method_10566("Be", beNbt);
                blocks.add(entry);

                // The name takes the id after its last colon: "minecraft:chest" gives "Container
                // (chest)", and an id without a colon is used whole because lastIndexOf returns
                // -1.
                CapturedStructuresManager.CapturedStructure struct = new CapturedStructuresManager.CapturedStructure(
                    UUID.randomUUID(),
                    "Container (" + blockId.substring(blockId.lastIndexOf(':') + 1) + ")",
                    1, 1, 1,
                    blocks
                );
                CapturedStructuresManager.add(struct);
                extracted++;
                continue;
            }

            // Regular block - add to CapturedBlocksManager
            if (CapturedBlocksManager.storeBlockId(blockId, 1)) {
                // A regular block is counted only when storeBlockId returns true.
                extracted++;
            }
        }
        
        // The result counts container structures plus stored regular blocks, so it can be smaller
        // than toExtract.size().
        return extracted;
    }
    
    /**
     * Extract a rectangular area as a structure.
     * Captures all extractable blocks and container contents.
     */
    public static boolean extractArea(class_3218 world, class_2338 minPos, class_2338 maxPos, UUID playerUuid, String structureName) {
        // Returns false without touching the world for null inputs, for a non-positive volume, or
        // when nothing was captured.
        if (world == null || minPos == null || maxPos == null) return false;
        
        // The two corners may come in any order, and the per-axis min and max normalise them: (10,
        // 66, 7) and (8, 64, 5) give min (8, 64, 5), max (10, 66, 7) and a size of 3 × 3 × 3.
        int minX = Math.min(minPos.method_10263(), maxPos.method_10263());
        int minY = Math.min(minPos.method_10264(), maxPos.method_10264());
        int minZ = Math.min(minPos.method_10260(), maxPos.method_10260());
        int maxX = Math.max(minPos.method_10263(), maxPos.method_10263());
        int maxY = Math.max(minPos.method_10264(), maxPos.method_10264());
        int maxZ = Math.max(minPos.method_10260(), maxPos.method_10260());
        
        int sx = maxX - minX + 1;
        int sy = maxY - minY + 1;
        int sz = maxZ - minZ + 1;
        // The volume is multiplied in long so a large box does not wrap around int.
        long volume = (long) sx * (long) sy * (long) sz;
        if (volume <= 0) return false;
        
        // Build blocks list
        class_2499 blocks = new class_2499();
        int capturedCount = 0;
        
        // In the capture pass every extractable block becomes an entry, and nothing is removed
        // yet, so an area with no capturable blocks is left as it was found.
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    class_2338 p = new class_2338(x, y, z);
                    
                    class_2680 st;
                    try { st = world.method_8320(p); } catch (Throwable t) { continue; }
                    if (st == null || st.method_26215()) continue;
                    
                    // Check if it's extractable
                    if (CapturedBlocksManager.isExtractable(st)) {
                        String bid;
                        class_2487 beTag = null;

                        try {
                            bid = class_7923.field_41175.method_10221(st.method_26204()).toString();
                        } catch (Throwable t) {
                            continue;
                        }
                        
                        // Try to capture block entity
                        try {
                            class_2586 be = world.method_8321(p);
                            if (be != null) {
                                // The NBT is read before the inventory is cleared, so the entry
                                // keeps the contents while the live container is emptied.
                                beTag = be.method_38243(world.method_30349());
                                beTag.method_10551("x"); beTag.method_10551("y"); beTag.method_10551("z");

                                // Clear inventory
                                try {
                                    if (be instanceof class_1263 inv) {
                                        inv.method_5448();
                                        be.method_5431();
                                    }
                                } catch (Throwable ignored) {}
                            }
                        } catch (Throwable ignored) {}
                        
                        class_2487 entry = new class_2487();
                        entry.method_10582("Id", bid);
                        // Offsets run from 0 to size minus 1: with minX 8, a block at x 10 gets X
                        // 2.
                        entry.method_10569("X", x - minX);
                        entry.method_10569("Y", y - minY);
                        entry.method_10569("Z", z - minZ);

                        // Store the original BlockState properties.
                        try {
                            class_2487 stateTag = new class_2487();
                            st.method_11656().forEach((prop, val) -> {
                                try { stateTag.method_10582(prop.method_11899(), val.toString()); } catch (Throwable ignored) {}
                            });
                            entry.method_10566("State", stateTag);
                        } catch (Throwable ignored) {}

                        // Be is written only when a block entity existed; entries without it are
                        // plain blocks inside the structure.
                        if (beTag != null) entry.method_10566("Be", beTag);

                        blocks.add(entry);
                        capturedCount++;
                    }
                }
            }
        }
        
        if (capturedCount <= 0) return false;
        
        // Clear the area
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    class_2338 p = new class_2338(x, y, z);
                    
                    class_2680 st;
                    try { st = world.method_8320(p); } catch (Throwable t) { continue; }
                    if (st == null || st.method_26215() || !CapturedBlocksManager.isExtractable(st)) continue;
                    
                    // Simply remove all blocks in the structure area
                    try {
                        // Errors at a single position are swallowed so the rest of the area is
                        // still cleared.
                        world.method_8652(p, class_2246.field_10124.method_9564(), 3);
                        try { world.method_8544(p); } catch (Throwable ignored) {}
                    } catch (Throwable ignored) {}
                }
            }
        }
        
        // Save captured structure
        CapturedStructuresManager.CapturedStructure struct = new CapturedStructuresManager.CapturedStructure(
            UUID.randomUUID(),
            structureName != null ? structureName : "Structure",
            sx, sy, sz,
            blocks
        );
        // The stored size is the full box, not the span of captured blocks, so gaps of air or
        // non-extractable blocks keep their offsets; a null name falls back to "Structure".
        CapturedStructuresManager.add(struct);
        
        return true;
    }
}
