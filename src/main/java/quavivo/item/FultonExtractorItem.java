/*
 * Server-side extraction tool with two modes. Used on a block, it extracts the whole box between a
 * server player's two stored corners if both are set. Each extractable block is serialized
 * relative to the box's minimum corner, the area is cleared, a structure-lift entity is spawned
 * and the structure is handed to a naming flow. Otherwise it lifts only the clicked block, falling
 * back to direct storage when the lift entity cannot spawn. Used on a mob that is asleep, passive
 * or allied to the user, it takes a per-mob lock, freezes the mob and attaches a balloon. Each
 * success costs one durability outside creative mode and starts a cooldown.
 */
package quavivo.item;

import quavivo.AllyManager;
import quavivo.CapturedBlocksManager;
import quavivo.CapturedMobsManager;
import quavivo.CapturedStructuresManager;
import quavivo.FultonExtractionLocks;
import quavivo.SleepManager;
import quavivo.StructureSelectionManager;
import quavivo.entity.FultonBalloonEntity;
import quavivo.entity.FultonBalloonEntityType;
import quavivo.entity.FultonBlockLiftEntity;
import quavivo.entity.FultonBlockLiftEntityType;
import quavivo.entity.FultonStructureLiftEntity;
import quavivo.entity.FultonStructureLiftEntityType;
import quavivo.network.FultonStructureNameNetworking;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1296;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class FultonExtractorItem extends class_1792 {
    /**
     * This cooldown is applied after every successful extraction, whether structure, block or mob.
     * At the standard 20 ticks per second, 100 ticks is five seconds.
     */
    private static final int COOLDOWN_TICKS = 100;

    public FultonExtractorItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_1657 user = context.method_8036();
        if (user == null) return class_1269.field_5811;
        // The client just reports success. All reading and changing of the world below runs on the
        // server only.
        if (world.field_9236) return class_1269.field_5812;

        class_1799 stack = context.method_8041();
        // While the cooldown is running, the use passes without doing anything.
        if (user.method_7357().method_7904(stack)) return class_1269.field_5811;

        class_2338 pos = context.method_8037();
        class_2680 state;
        // The clicked state is read before the selection check because the single-block path
        // further down needs it.
        try { state = world.method_8320(pos); } catch (Throwable ignored) { return class_1269.field_5814; }

        // Selection mode takes priority. When both corners are set, the box is extracted and the
        // method returns. Any exception thrown in this block falls through to single-block
        // extraction of the clicked position.
        try {
            if (user instanceof class_3222 sp) {
                class_2338 a = StructureSelectionManager.getCornerA(sp);
                class_2338 b = StructureSelectionManager.getCornerB(sp);
                if (a != null && b != null) {
                    if (!CapturedStructuresManager.canStoreStructure()) {
                        user.method_7353(class_2561.method_43470("Structure storage full!").method_27692(class_124.field_1061), true);
                        return class_1269.field_5814;
                    }
                    // The corners may be given in any order. For example, A=(5,64,2) and
                    // B=(3,66,2) give min (3,64,2), max (5,66,2) and sizes 3, 3 and 1, so the
                    // volume is 9.
                    int minX = Math.min(a.method_10263(), b.method_10263());
                    int minY = Math.min(a.method_10264(), b.method_10264());
                    int minZ = Math.min(a.method_10260(), b.method_10260());
                    int maxX = Math.max(a.method_10263(), b.method_10263());
                    int maxY = Math.max(a.method_10264(), b.method_10264());
                    int maxZ = Math.max(a.method_10260(), b.method_10260());
                    int sx = maxX - minX + 1;
                    int sy = maxY - minY + 1;
                    int sz = maxZ - minZ + 1;
                    // The sizes are multiplied as longs so a large box cannot overflow the
                    // product. Each side is at least 1, so the volume is zero or negative only if
                    // a side length wrapped around in int arithmetic.
                    long volume = (long) sx * (long) sy * (long) sz;
                    if (volume <= 0) {
                        user.method_7353(class_2561.method_43470("Invalid selection.").method_27692(class_124.field_1061), true);
                        return class_1269.field_5814;
                    }

                    class_3218 sw = (class_3218) world;
                    class_2499 blocks = new class_2499();
                    int capturedCount = 0;

                    // The first pass only serializes, apart from emptying the inventories of
                    // captured blocks. Every emptied inventory also raises capturedCount, so when
                    // nothing qualifies, the world is left unchanged.
                    for (int x = minX; x <= maxX; x++) {
                        for (int y = minY; y <= maxY; y++) {
                            for (int z = minZ; z <= maxZ; z++) {
                                class_2338 p = new class_2338(x, y, z);
                                class_2680 st;
                                try { st = world.method_8320(p); } catch (Throwable ignored) { continue; }
                                if (st == null) continue;
                                // Air and blocks that CapturedBlocksManager rejects are skipped
                                // and get no entry.
                                if (st.method_26215()) continue;
                                if (!CapturedBlocksManager.isExtractable(st)) continue;

                                String bid;
                                class_2487 beTag = null;
                                try {
                                    // The block's registry id as a string, for example
                                    // minecraft:stone. If the id cannot be read, the block is
                                    // skipped before its block entity is touched.
                                    bid = class_7923.field_41175.method_10221(st.method_26204()).toString();
                                } catch (Throwable ignored) {
                                    continue;
                                }
                                try {
                                    class_2586 be = sw.method_8321(p);
                                    if (be != null) {
                                        // The block-entity data is copied with its x, y and z keys
                                        // removed, because each entry records its position
                                        // relative to the box instead.
                                        beTag = be.method_38243(sw.method_30349());
                                        beTag.method_10551("x");
                                        beTag.method_10551("y");
                                        beTag.method_10551("z");
                                        try {
                                            if (be instanceof class_1263 inv) {
                                                // The live inventory is emptied after its contents
                                                // were copied into beTag, so when the block is
                                                // removed in the second pass its items exist only in
                                                // the saved tag.
                                                inv.method_5448();
                                                be.method_5431();
                                            }
                                        } catch (Throwable ignoredClear) {}
                                    }
                                } catch (Throwable ignored) {}

                                class_2487 entry = new class_2487();
                                entry.method_10582("Id", bid);
                                // Offsets are relative to the min corner. For example, x=5 with
                                // minX=3 is stored as X=2, so the min corner itself is (0,0,0).
                                entry.method_10569("X", x - minX);
                                entry.method_10569("Y", y - minY);
                                entry.method_10569("Z", z - minZ);
                                try {
                                    class_2487 stateTag = new class_2487();
                                    // Each state property is saved as a name-to-value string pair,
                                    // such as facing=north. A property that fails to convert is
                                    // left out alone, without dropping the block.
                                    st.method_11656().forEach((prop, val) -> {
                                        try { stateTag.method_10582(prop.method_11899(), val.toString()); } catch (Throwable ignoredProp) {}
                                    });
                                    entry.method_10566("State", stateTag);
                                } catch (Throwable ignored) {}
                                if (beTag != null) entry.method_10566("Be", beTag);
                                blocks.add(entry);
                                capturedCount++;
                            }
                        }
                    }

                    // This check comes before the second pass, so a selection with nothing to
                    // capture removes nothing and costs no durability.
                    if (capturedCount <= 0) {
                        user.method_7353(class_2561.method_43470("Nothing to extract in selection.").method_27692(class_124.field_1061), true);
                        return class_1269.field_5814;
                    }

                    // The second pass removes blocks, testing extractability again against each
                    // position's current state.
                    for (int x = minX; x <= maxX; x++) {
                        for (int y = minY; y <= maxY; y++) {
                            for (int z = minZ; z <= maxZ; z++) {
                                class_2338 p = new class_2338(x, y, z);
                                try {
                                    if (CapturedBlocksManager.isExtractable(world.method_8320(p))) {
                                        // Flag 3 notifies neighbouring blocks and sends the change
                                        // to clients.
                                        sw.method_8652(p, class_2246.field_10124.method_9564(), 3); // AIR
                                        // This also removes any block entity still registered at
                                        // the emptied position.
                                        try { sw.method_8544(p); } catch (Throwable ignoredQE) {}
                                    }
                                } catch (Throwable ignored) {}
                            }
                        }
                    }

                    // This is the placeholder name shown until the player names the structure, for
                    // example "Structure (12 blocks)".
                    String suggestedName = "Structure (" + capturedCount + " blocks)";
                    class_2487 struct = new class_2487();
                    // A new random UUID identifies the structure. SX, SY and SZ hold the full box
                    // size, including cells that held nothing captured.
                    struct.method_10582("Id", UUID.randomUUID().toString());
                    struct.method_10582("Name", suggestedName);
                    struct.method_10569("SX", sx);
                    struct.method_10569("SY", sy);
                    struct.method_10569("SZ", sz);
                    struct.method_10566("Blocks", blocks);

                    try {
                        // The lift entity gets the whole tag, anchored at the min corner. If it
                        // cannot be created or spawned, the error is ignored and the naming step
                        // below still runs.
                        FultonStructureLiftEntity lift = new FultonStructureLiftEntity(FultonStructureLiftEntityType.TYPE, sw);
                        lift.init(struct, new class_2338(minX, minY, minZ));
                        sw.method_8649(lift);
                    } catch (Throwable ignored) {}

                    try {
                        // The structure is rebuilt from the same tag and given to the naming flow
                        // rather than stored here. If fromNbt returns null or throws, naming is
                        // skipped.
                        CapturedStructuresManager.CapturedStructure pending = CapturedStructuresManager.CapturedStructure.fromNbt(struct);
                        if (pending != null) {
                            FultonStructureNameNetworking.beginNaming(sp, pending, suggestedName);
                        }
                    } catch (Throwable ignored) {}

                    // The corners are cleared, so the next use falls back to single-block mode
                    // until a new box is selected.
                    StructureSelectionManager.clear(sp);
                    // field_7477 marks creative mode, in which no durability is taken.
                    if (!user.method_31549().field_7477) stack.method_61653(1, user);
                    user.method_7357().method_62835(stack, COOLDOWN_TICKS);
                    user.method_7353(class_2561.method_43470("Structure extracted! Please name it...").method_27692(class_124.field_1060), true);
                    return class_1269.field_5812;
                }
            }
        } catch (Throwable ignored) {}

        // Single-block mode is reached when no full selection exists, when the user is not a
        // server player, or when the selection code threw.
        if (!CapturedBlocksManager.isExtractable(state)) {
            user.method_7353(class_2561.method_43470("That block cannot be extracted.").method_27692(class_124.field_1061), true);
            return class_1269.field_5814;
        }
        // Both the extractability check and the capacity check run before anything in the world is
        // changed.
        if (!CapturedBlocksManager.canStoreOne()) {
            user.method_7353(class_2561.method_43470("Block storage full!").method_27692(class_124.field_1061), true);
            return class_1269.field_5814;
        }

        String blockId;
        try {
            blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
        } catch (Throwable ignored) {
            user.method_7353(class_2561.method_43470("Failed to read block.").method_27692(class_124.field_1061), true);
            return class_1269.field_5814;
        }

        class_3218 sw = (class_3218) world;

        class_2487 stateTag = new class_2487();
        try {
            state.method_11656().forEach((prop, val) -> {
                try { stateTag.method_10582(prop.method_11899(), val.toString()); } catch (Throwable ignoredProp) {}
            });
        } catch (Throwable ignored) {}

        // isContainer becomes true for any block entity, whether or not it has an inventory. The
        // catch resets both values so that a partial read is never used.
        class_2487 beNbt = null;
        boolean isContainer = false;
        try {
            class_2586 be = sw.method_8321(pos);
            if (be != null) {
                beNbt = be.method_38243(sw.method_30349());
                beNbt.method_10551("x");
                beNbt.method_10551("y");
                beNbt.method_10551("z");
                isContainer = true;
                try {
                    if (be instanceof class_1263 inv) {
                        inv.method_5448();
                        be.method_5431();
                    }
                } catch (Throwable ignoredClear) {}
            }
        } catch (Throwable ignored) { beNbt = null; isContainer = false; }

        try {
            // The block is removed before the lift is spawned, so the world no longer holds the
            // block whichever storage path follows.
            sw.method_8652(pos, class_2246.field_10124.method_9564(), 3); // AIR
            try { sw.method_8544(pos); } catch (Throwable ignoredQE) {}
        } catch (Throwable ignored) {}

        boolean animSpawned = false;
        try {
            FultonBlockLiftEntity lift = new FultonBlockLiftEntity(FultonBlockLiftEntityType.TYPE, sw);
            lift.init(blockId, pos, stateTag, beNbt, isContainer);
            // method_8649 reports whether the entity was added, and that result alone decides
            // whether the direct storage fallback runs.
            animSpawned = sw.method_8649(lift);
        } catch (Throwable ignored) { animSpawned = false; }

        if (!animSpawned) {
            // When no lift exists, a block with non-empty entity data is stored as a 1x1x1
            // structure named Container at offset 0,0,0. Any other block is counted by id in block
            // storage.
            if (isContainer && beNbt != null && !beNbt.method_33133()) {
                class_2499 blocks = new class_2499();
                class_2487 entry = new class_2487();
                entry.method_10582("Id", blockId);
                entry.method_10569("X", 0);
                entry.method_10569("Y", 0);
                entry.method_10569("Z", 0);
                entry.method_10566("State", stateTag);
                entry.method_10566("Be", beNbt);
                blocks.add(entry);

                CapturedStructuresManager.CapturedStructure struct = new CapturedStructuresManager.CapturedStructure(
                        UUID.randomUUID(), "Container", 1, 1, 1, blocks
                );
                CapturedStructuresManager.add(struct);
            } else {
                boolean stored = CapturedBlocksManager.storeBlockId(blockId, 1);
                // If block storage refuses, the use fails with no durability loss or cooldown,
                // after the block was already removed above.
                if (!stored) {
                    user.method_7353(class_2561.method_43470("Failed to store block.").method_27692(class_124.field_1061), true);
                    return class_1269.field_5814;
                }
            }
        }

        if (!user.method_31549().field_7477) stack.method_61653(1, user);
        user.method_7357().method_62835(stack, COOLDOWN_TICKS);
        user.method_7353(class_2561.method_43470("Block extracted!").method_27692(class_124.field_1060), true);
        return class_1269.field_5812;
    }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        // Mob capture also runs on the server only; the client just reports success.
        if (user.method_37908().field_9236) return class_1269.field_5812;

        if (entity instanceof class_1308 mob) {
            if (user.method_7357().method_7904(stack)) return class_1269.field_5811;

            boolean isSleeping = SleepManager.isSleeping(mob);
            boolean isPassive = entity instanceof class_1296;
            boolean isAlliedToUser = false;
            try {
                if (user instanceof class_3222 sp) {
                    isAlliedToUser = AllyManager.isAlliedToPlayer(mob, sp);
                }
            } catch (Throwable ignored) {}

            // Any one of the three conditions is enough. An error while checking the ally relation
            // counts as not allied.
            if (!isSleeping && !isPassive && !isAlliedToUser) {
                user.method_7353(class_2561.method_43470("Target must be asleep, passive, or your deployed ally!").method_27692(class_124.field_1061), true);
                return class_1269.field_5814;
            }

            if (!CapturedMobsManager.canCapture()) {
                user.method_7353(class_2561.method_43470("Storage full! Deploy some mobs first.").method_27692(class_124.field_1061), true);
                return class_1269.field_5814;
            }
            // Removed or dead mobs are rejected before a lock is taken, so they never hold a lock.
            if (mob.method_31481()) {
                user.method_7353(class_2561.method_43470("Invalid target.").method_27692(class_124.field_1061), true);
                return class_1269.field_5814;
            }
            if (!mob.method_5805()) {
                user.method_7353(class_2561.method_43470("Invalid target.").method_27692(class_124.field_1061), true);
                return class_1269.field_5814;
            }

            // The server tick count goes to the lock, which is keyed by the mob's UUID. A second
            // use on a mob whose lock is refused passes with a message.
            long nowTick = ((class_3218) user.method_37908()).method_8503().method_3780();
            if (!FultonExtractionLocks.tryLock(mob.method_5667(), nowTick)) {
                user.method_7353(class_2561.method_43470("Extraction already in progress.").method_27692(class_124.field_1054), true);
                return class_1269.field_5811;
            }

            class_3218 world = (class_3218) user.method_37908();
            try {
                // The mob is frozen in place: AI off, velocity zeroed, and velocity marked as
                // changed so the stop is sent out.
                mob.method_5977(true);
                mob.method_18800(0.0, 0.0, 0.0);
                mob.field_6007 = true;
            } catch (Throwable ignored) {}

            try {
                // Twenty particles appear just above the mob's head, at its height plus 0.2.
                world.method_65096(
                        class_2398.field_11204,
                        mob.method_23317(),
                        mob.method_23318() + mob.method_17682() + 0.2,
                        mob.method_23321(),
                        20, 0.3, 0.2, 0.3, 0.02
                );
            } catch (Throwable ignored) {}

            try {
                // The balloon is given the mob and the server player and placed at the mob's feet.
                // If the cast to a server player or any spawn step throws, the code falls back to
                // direct capture.
                FultonBalloonEntity balloon = new FultonBalloonEntity(FultonBalloonEntityType.TYPE, world);
                balloon.init(mob, (class_3222) user);
                balloon.method_5814(mob.method_23317(), mob.method_23318(), mob.method_23321());
                world.method_8649(balloon);
            } catch (Throwable t) {
                // No balloon: capture the mob directly instead
                boolean stored = CapturedMobsManager.captureMobSafely(mob, user.method_5667());
                // When direct storage fails, the mob gets its AI back and the lock is released, so
                // the mob can be tried again.
                if (!stored) {
                    try { mob.method_5977(false); } catch (Throwable ignored) {}
                    FultonExtractionLocks.unlock(mob.method_5667());
                    user.method_7353(class_2561.method_43470("Extraction failed.").method_27692(class_124.field_1061), true);
                    return class_1269.field_5814;
                }
                // After a successful direct capture, the mob is taken off the sleep list and
                // discarded from the world.
                SleepManager.removeSleepingMob(mob.method_5667());
                try { mob.method_31472(); } catch (Throwable ignored) {}
                user.method_7353(class_2561.method_43470("Extraction completed.").method_27692(class_124.field_1060), true);
            }

            // The balloon path and the successful fallback path both reach here, so each costs
            // durability and starts the cooldown.
            if (!user.method_31549().field_7477) stack.method_61653(1, user);
            user.method_7357().method_62835(stack, COOLDOWN_TICKS);
            user.method_7353(class_2561.method_43470("Extraction started...").method_27692(class_124.field_1054), true);
            return class_1269.field_5812;
        }

        // Living entities that are not mobs are rejected.
        user.method_7353(class_2561.method_43470("Can only extract mobs!").method_27692(class_124.field_1061), true);
        return class_1269.field_5814;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> textConsumer, class_1836 type) {
        textConsumer.accept(class_2561.method_43471("item.fulton-sleep-extraction-system-hapwv4ft.fulton_extractor.tooltip").method_27692(class_124.field_1080));
        textConsumer.accept(class_2561.method_43471("item.fulton-sleep-extraction-system-hapwv4ft.fulton_extractor.tooltip.usage").method_27692(class_124.field_1063));
        textConsumer.accept(class_2561.method_43470("Storage: " + CapturedMobsManager.getCapturedCount() + "/" + CapturedMobsManager.getCapacity()).method_27692(class_124.field_1075));

        // Remaining uses are maximum damage minus damage taken. For example, 64 - 10 shows "Uses:
        // 54/64".
        int remaining = stack.method_7936() - stack.method_7919();
        textConsumer.accept(class_2561.method_43470("Uses: " + remaining + "/" + stack.method_7936()).method_27692(class_124.field_1054));
    }
}
