/*
 * Rebuilds a captured structure in a server world at a given origin from a list of compound
 * entries, each holding an Id, X/Y/Z offsets and optional State and Be compounds.
 * deployNowInternal makes three passes over that list. First it places blocks, treating double
 * chests as pairs. Then it moves living, non-spectator entities within the structure's bounds
 * above it. Last, it loads saved block entity data into the placed block entities. deployNow only
 * reports success, while deployNowWithTracking also records each placed position and then swaps in
 * the live block entity data.
 */
package quavivo.util;

import quavivo.CapturedStructuresManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class StructureDeployer {
    private StructureDeployer() {}

    /**
     * Sets one property by name from its string form. An unknown key, a value the property cannot
     * parse, or any thrown error returns the state unchanged. The loop stops at the first property
     * whose name matches.
     */
    private static class_2680 applyProperty(class_2680 state, String key, String val) {
        try {
            for (class_2769<?> prop : state.method_28501()) {
                if (prop.method_11899().equals(key)) {
                    Comparable parsed = prop.method_11900(val).orElse(null);
                    if (parsed != null) {
                        return state.method_11657((class_2769)prop, parsed);
                    }
                    break;
                }
            }
        } catch (Throwable e) {
            return state;
        }

        return state;
    }

    /**
     * True only for a chest block whose chest type is not single, meaning either half of a double
     * chest; null or any error gives false.
     */
    private static boolean isDoubleChestBlock(class_2680 state) {
        try {
            if (state == null) {
                return false;
            } else if (!(state.method_26204() instanceof class_2281)) {
                return false;
            } else {
                class_2745 t = state.method_11654(class_2281.field_10770);
                return t != class_2745.field_12569;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * True only for the right half. Its own entry is skipped because placing the left half already
     * sets both positions.
     */
    private static boolean isSecondHalfToSkipBecauseDoubleChestPrimaryHandled(class_2680 state) {
        try {
            if (!isDoubleChestBlock(state)) {
                return false;
            } else {
                class_2745 t = state.method_11654(class_2281.field_10770);
                return t == class_2745.field_12571;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Falls back to a fixed direction if the state has no facing property.
     */
    private static class_2350 getChestFacing(class_2680 state) {
        try {
            return state.method_11654(class_2383.field_11177);
        } catch (Throwable e) {
            return class_2350.field_11043;
        }
    }

    /**
     * Falls back to the single type if the property is missing.
     */
    private static class_2745 getChestType(class_2680 state) {
        try {
            return state.method_11654(class_2281.field_10770);
        } catch (Throwable e) {
            return class_2745.field_12569;
        }
    }

    /**
     * The partner is on the clockwise side of the facing for a left half and on the
     * counterclockwise side otherwise; for example, a left half at (0,64,0) facing north has its
     * partner at (1,64,0).
     */
    private static class_2338 chestOtherHalfPos(class_2338 pos, class_2350 facing, class_2745 type) {
        class_2350 side = type == class_2745.field_12574 ? facing.method_10170() : facing.method_10160();
        return pos.method_10093(side);
    }

    /**
     * Runs the same placement as deployNow but records each placed position. The list is returned
     * even on failure and may be empty or partly filled.
     */
    public static DeployResult deployNowWithTracking(class_3218 world, class_2338 origin, CapturedStructuresManager.CapturedStructure structure, class_3222 requester) {
        List<DeployedBlockInfo> deployedBlocks = new ArrayList<>();
        boolean success = deployNowInternal(world, origin, structure, requester, deployedBlocks);
        if (success) {
            // Replace the tracked block entity data with the live state after deployment
            for(int i = 0; i < deployedBlocks.size(); ++i) {
                DeployedBlockInfo info = deployedBlocks.get(i);
                if (info != null && info.pos != null) {
                    try {
                        class_2586 be = world.method_8321(info.pos);
                        if (be != null) {
                            class_2487 live = be.method_38243(world.method_30349());
                            // The x, y and z keys are removed so the stored data carries no
                            // absolute position; deployNowInternal writes the target coordinates
                            // back in before loading such data.
                            live.method_10551("x");
                            live.method_10551("y");
                            live.method_10551("z");
                            deployedBlocks.set(i, new DeployedBlockInfo(info.pos, info.blockId, info.blockState, live));
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }

        return new DeployResult(success, deployedBlocks);
    }

    public static boolean deployNow(class_3218 world, class_2338 origin, CapturedStructuresManager.CapturedStructure structure, class_3222 requester) {
        // Passing null as the track list turns off all recording.
        return deployNowInternal(world, origin, structure, requester, null);
    }

    private static boolean deployNowInternal(class_3218 world, class_2338 origin, CapturedStructuresManager.CapturedStructure structure, class_3222 requester, List<DeployedBlockInfo> trackList) {
        // Returns false for a null world, origin or structure, a null or empty block list, or an
        // error not caught per block. Otherwise it returns true, even when no entry could be
        // placed.
        if (world != null && origin != null && structure != null) {
            try {
                if (structure.blocks != null && !structure.blocks.isEmpty()) {
                    // Positions set in this pass. A later entry at the same position, including
                    // the partner spot of a double chest, is skipped, so the first entry wins.
                    Set<class_2338> alreadyPlaced = new HashSet<>();

                    int i;
                    for(i = 0; i < structure.blocks.size(); ++i) {
                        class_2520 element = structure.blocks.get(i);
                        if (element instanceof class_2487) {
                            class_2487 blockTag = (class_2487)element;
                            // Entries are skipped if they are not compounds, have no Id, have an
                            // id that fails to parse, or have an id the block registry does not
                            // contain.
                            String bid = blockTag.method_10558("Id").orElse("");
                            if (!bid.isEmpty()) {
                                class_2960 id;
                                try {
                                    id = class_2960.method_60654(bid);
                                } catch (Throwable e) {
                                    continue;
                                }

                                if (class_7923.field_41175.method_10250(id)) {
                                    int rx = blockTag.method_10550("X").orElse(0);
                                    int ry = blockTag.method_10550("Y").orElse(0);
                                    int rz = blockTag.method_10550("Z").orElse(0);
                                    // X, Y and Z are offsets from origin; a missing offset counts
                                    // as 0.
                                    class_2338 pos = origin.method_10069(rx, ry, rz);
                                    if (!alreadyPlaced.contains(pos)) {
                                        class_2487 stateTag = null;
                                        // The saved Be compound is only recorded here; the last
                                        // pass loads it into the world.
                                        class_2487 beTagForTrack = blockTag.method_10545("Be") ? blockTag.method_10562("Be").orElse(null) : null;

                                        try {
                                            class_2248 block = class_7923.field_41175.method_63535(id);
                                            class_2680 state = block.method_9564();
                                            // Properties are applied one key at a time on top of
                                            // the block's default state. An error stops further
                                            // keys but keeps those already applied.
                                            if (blockTag.method_10545("State")) {
                                                try {
                                                    stateTag = blockTag.method_10562("State").orElse(new class_2487());
                                                    Set<String> keys = stateTag.method_10541();
                                                    Iterator<String> keyIterator = keys.iterator();

                                                    while(keyIterator.hasNext()) {
                                                        String key = keyIterator.next();
                                                        String val = stateTag.method_10558(key).orElse("");
                                                        state = applyProperty(state, key, val);
                                                    }
                                                } catch (Throwable e) {
                                                }
                                            }

                                            // The right half of a double chest is placed together with its left half
                                            if (!isSecondHalfToSkipBecauseDoubleChestPrimaryHandled(state)) {
                                                // A left half sets the left type on pos and the
                                                // right type on the partner, so the pair is placed
                                                // even if the partner's own entry is missing or has
                                                // a different state.
                                                if (isDoubleChestBlock(state) && getChestType(state) == class_2745.field_12574) {
                                                    class_2350 facing = getChestFacing(state);
                                                    class_2338 otherPos = chestOtherHalfPos(pos, facing, class_2745.field_12574);

                                                    try {
                                                        // Any block entity at the target is removed before
                                                        // the new state is set; errors here are ignored so
                                                        // placement still goes ahead.
                                                        world.method_8544(pos);
                                                    } catch (Throwable e) {
                                                    }

                                                    try {
                                                        // The partner position is cleared too, since it is
                                                        // overwritten whether or not it has an entry of its
                                                        // own.
                                                        world.method_8544(otherPos);
                                                    } catch (Throwable e) {
                                                    }

                                                    // Flag 3 sends the change to neighbours and to
                                                    // clients.
                                                    world.method_8652(pos, state.method_11657(class_2281.field_10770, class_2745.field_12574), 3);
                                                    world.method_8652(otherPos, state.method_11657(class_2281.field_10770, class_2745.field_12571), 3);
                                                    alreadyPlaced.add(pos);
                                                    alreadyPlaced.add(otherPos);
                                                    if (trackList != null) {
                                                        trackList.add(new DeployedBlockInfo(pos, bid, stateTag, beTagForTrack));
                                                        // The partner is tracked with the same Id and State
                                                        // tag, but with no block entity data of its own.
                                                        trackList.add(new DeployedBlockInfo(otherPos, bid, stateTag, null));
                                                    }
                                                } else {
                                                    try {
                                                        world.method_8544(pos);
                                                    } catch (Throwable e) {
                                                    }

                                                    world.method_8652(pos, state, 3);
                                                    alreadyPlaced.add(pos);
                                                    if (trackList != null) {
                                                        trackList.add(new DeployedBlockInfo(pos, bid, stateTag, beTagForTrack));
                                                    }
                                                }
                                            }
                                        } catch (Throwable e) {
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Move living entities inside the structure's bounds to a spot above it
                    try {
                        // The bounds cover every compound entry, including entries skipped while
                        // placing. They start at the extreme int values so the check below can
                        // tell whether any entry was seen.
                        int minX = Integer.MAX_VALUE;
                        int minY = Integer.MAX_VALUE;
                        int minZ = Integer.MAX_VALUE;
                        int maxX = Integer.MIN_VALUE;
                        int maxY = Integer.MIN_VALUE;
                        int maxZ = Integer.MIN_VALUE;

                        for(i = 0; i < structure.blocks.size(); ++i) {
                            class_2520 element = structure.blocks.get(i);
                            if (element instanceof class_2487) {
                                class_2487 blockTag = (class_2487)element;
                                int rx = blockTag.method_10550("X").orElse(0);
                                int ry = blockTag.method_10550("Y").orElse(0);
                                int rz = blockTag.method_10550("Z").orElse(0);
                                minX = Math.min(minX, origin.method_10263() + rx);
                                minY = Math.min(minY, origin.method_10264() + ry);
                                minZ = Math.min(minZ, origin.method_10260() + rz);
                                maxX = Math.max(maxX, origin.method_10263() + rx);
                                maxY = Math.max(maxY, origin.method_10264() + ry);
                                maxZ = Math.max(maxZ, origin.method_10260() + rz);
                            }
                        }

                        if (minX != Integer.MAX_VALUE) {
                            // The box is centred on the bounds and is one block larger on each
                            // side; for example, blocks from x 10 to 14 give centre 12.5 and width
                            // 7, covering 9.0 to 16.0.
                            class_238 box = class_238.method_30048(new class_243((minX + maxX) / 2.0 + 0.5, (minY + maxY) / 2.0 + 0.5, (minZ + maxZ) / 2.0 + 0.5), (maxX - minX + 1) + 2.0, (maxY - minY + 1) + 2.0, (maxZ - minZ + 1) + 2.0);
                            List<class_1297> ents = world.method_8335(null, box);
                            if (ents != null && !ents.isEmpty()) {
                                // Entities go to origin raised by structure.sy + 1, with a minimum
                                // of 1 block, and all of them share this one spot.
                                class_2338 safe = origin.method_10069(0, Math.max(1, structure.sy + 1), 0);

                                for (class_1297 e : ents) {
                                    if (e == null) {
                                        continue;
                                    }
                                    try {
                                        // Spectating players and entities that are not alive stay
                                        // where they are; if this check throws, the entity is
                                        // moved anyway.
                                        if (e instanceof class_1657 player && player.method_7325() || !e.method_5805()) {
                                            continue;
                                        }
                                    } catch (Throwable e1) {
                                    }
                                    try {
                                        e.method_5859(safe.method_10263() + 0.5, safe.method_10264() + 0.5, safe.method_10260() + 0.5);
                                    } catch (Throwable e1) {
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }

                    // Holds positions that already received block entity data, so only the first
                    // Be entry for each position is used.
                    Set<class_2338> applied = new HashSet<>();

                    for(i = 0; i < structure.blocks.size(); ++i) {
                        class_2520 element = structure.blocks.get(i);
                        if (element instanceof class_2487) {
                            class_2487 blockTag = (class_2487)element;
                            if (blockTag.method_10545("Be")) {
                                int rx = blockTag.method_10550("X").orElse(0);
                                int ry = blockTag.method_10550("Y").orElse(0);
                                int rz = blockTag.method_10550("Z").orElse(0);
                                class_2338 pos = origin.method_10069(rx, ry, rz);
                                if (!applied.contains(pos)) {
                                    class_2487 be = blockTag.method_10562("Be").orElse(new class_2487());
                                    // Empty Be compounds are skipped and do not mark the position,
                                    // so a later non-empty entry there can still apply.
                                    if (!be.method_33133()) {
                                        try {
                                            class_2586 beInst = world.method_8321(pos);
                                            if (beInst != null) {
                                                // Works on a copy, so the structure's stored tag
                                                // keeps its own coordinates; the target position is
                                                // written in before loading.
                                                class_2487 fixed = be.method_10553();
                                                fixed.method_10569("x", pos.method_10263());
                                                fixed.method_10569("y", pos.method_10264());
                                                fixed.method_10569("z", pos.method_10260());
                                                beInst.method_58690(fixed, world.method_30349());
                                                beInst.method_5431();
                                                // Passing the current state as both the old and the
                                                // new state only re-sends the block to listeners, so
                                                // clients see the loaded data.
                                                world.method_8413(pos, world.method_8320(pos), world.method_8320(pos), 3);
                                            }

                                            // Marked even when no block entity exists at pos, so
                                            // later entries for that position are not retried; a
                                            // thrown error leaves it unmarked.
                                            applied.add(pos);
                                        } catch (Throwable e) {
                                        }
                                    }
                                }
                            }
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            } catch (Throwable t) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Record of one placed position: the raw Id string, the State compound or null, and the block
     * entity compound, which may be null.
     */
    public static class DeployedBlockInfo {
        public final class_2338 pos;
        public final String blockId;
        public final class_2487 blockState;
        public final class_2487 blockEntity;

        public DeployedBlockInfo(class_2338 pos, String blockId, class_2487 blockState, class_2487 blockEntity) {
            this.pos = pos;
            this.blockId = blockId;
            this.blockState = blockState;
            this.blockEntity = blockEntity;
        }
    }

    /**
     * Result of a tracked deploy; deployedBlocks holds whatever was recorded before any failure.
     */
    public static class DeployResult {
        public final boolean success;
        public final List<DeployedBlockInfo> deployedBlocks;

        public DeployResult(boolean success, List<DeployedBlockInfo> deployedBlocks) {
            this.success = success;
            this.deployedBlocks = deployedBlocks;
        }
    }
}
