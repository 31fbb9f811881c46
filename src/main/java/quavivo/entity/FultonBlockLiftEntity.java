/*
 * Server-ticked entity that rises from a block's position and then records that block in storage.
 * init stores the block id, origin, state and block-entity NBT and centres the entity on the
 * origin; each tick it rises, emits particles, and plays a sound on its first tick. On finishing,
 * a known id with non-empty container NBT is stored as a one-block CapturedStructure. Any other
 * known id is counted in CapturedBlocksManager when there is room, and the entity then removes
 * itself.
 */
package quavivo.entity;

import quavivo.CapturedBlocksManager;
import quavivo.CapturedStructuresManager;
import quavivo.FultonSleepExtractionSystem;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2902;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

public class FultonBlockLiftEntity extends class_1297 {

    /**
     * Registry id string; an empty or unregistered id stores nothing when the lift finishes.
     */
    private String blockId;
    private class_2338 originPos;
    private class_2487 stateTag;
    /**
     * Block-entity NBT, used only when isContainer is true and the compound is non-empty.
     */
    private class_2487 beNbt;
    private boolean isContainer;
    private int age;

    /**
     * 100 ticks at 0.14 blocks each is a rise of at most 14 blocks, about five seconds at 20 ticks
     * per second.
     */
    private static final int LIFT_TICKS = 100;
    /**
     * A lift that starts more than 70 blocks above the heightmap finishes on its first tick, below
     * this delay, and is removed without storing.
     */
    private static final int MIN_STORE_DELAY_TICKS = 8;
    private static final double SPEED = 0.14;

    public FultonBlockLiftEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
        this.method_5648(false);
    }

    public void init(String blockId, class_2338 originPos, class_2487 stateTag, class_2487 beNbt, boolean isContainer) {
        this.blockId = blockId;
        this.originPos = originPos == null ? null : originPos.method_10062();
        // A null state becomes an empty compound, so State is always written when saved; a null
        // origin leaves the entity's position unchanged.
        this.stateTag = stateTag == null ? new class_2487() : stateTag.method_10553();
        this.beNbt = beNbt == null ? null : beNbt.method_10553();
        this.isContainer = isContainer;
        if (originPos != null) {
            // Centres on the block: origin (10, 64, -3) places the entity at (10.5, 64.5, -2.5).
            this.method_5814(originPos.method_10263() + 0.5, originPos.method_10264() + 0.5, originPos.method_10260() + 0.5);
        }
    }

    /**
     * Shorthand with no block-entity data and no container flag, so finishing takes the
     * block-count path.
     */
    public void init(String blockId, class_2338 originPos) {
        init(blockId, originPos, new class_2487(), null, false);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        this.blockId = nbt.method_10558("BlockId").orElse("");
        this.age = nbt.method_10550("Age").orElse(0);
        this.isContainer = nbt.method_10577("IsContainer").orElse(false);
        // Missing keys give an empty id, age 0, an empty state and no block-entity NBT; the origin
        // is restored only when all of Ox, Oy and Oz exist.
        this.stateTag = nbt.method_10562("State").orElse(new class_2487());
        this.beNbt = nbt.method_10562("Be").orElse(null);
        if (nbt.method_10545("Ox") && nbt.method_10545("Oy") && nbt.method_10545("Oz")) {
            int ox = nbt.method_10550("Ox").orElse(0);
            int oy = nbt.method_10550("Oy").orElse(0);
            int oz = nbt.method_10550("Oz").orElse(0);
            this.originPos = new class_2338(ox, oy, oz);
        }
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (this.blockId != null) nbt.method_10582("BlockId", this.blockId);
        nbt.method_10569("Age", this.age);
        nbt.method_10556("IsContainer", this.isContainer);
        if (this.stateTag != null) nbt.method_10566("State", this.stateTag);
        if (this.beNbt != null) nbt.method_10566("Be", this.beNbt);
        if (this.originPos != null) {
            nbt.method_10569("Ox", this.originPos.method_10263());
            nbt.method_10569("Oy", this.originPos.method_10264());
            nbt.method_10569("Oz", this.originPos.method_10260());
        }
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    @Override
    public void method_5773() {
        super.method_5773();

        // Client copies run only the base tick.
        if (this.method_37908().field_9236) return;
        class_3218 world = (class_3218) this.method_37908();

        this.age++;

        try {
            // The rise is set directly and velocity is zeroed, so only this step moves the entity;
            // a failure here is ignored and the tick goes on.
            this.method_5814(this.method_23317(), this.method_23318() + SPEED, this.method_23321());
            this.method_18799(class_243.field_1353);
            this.field_6007 = true;
        } catch (Throwable ignored) {
        }

        try {
            if (this.age % 3 == 0) {
                world.method_65096(class_2398.field_11204, this.method_23317(), this.method_23318() - 0.2, this.method_23321(), 3,
                        0.18, 0.10, 0.18, 0.01);
            }
            if (this.age == 1) {
                world.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), FultonSleepExtractionSystem.BALLOON_EXTRACTION_SOUND,
                        class_3419.field_15245, 0.8f, 1.15f);
            }
        } catch (Throwable ignored) {
        }

        boolean finish;
        try {
            // Finishes at tick 100 or when more than 70 blocks above the heightmap top at its
            // column; if that lookup throws, only the timer counts.
            int top = world.method_8624(class_2902.class_2903.field_13202, (int) Math.floor(this.method_23317()), (int) Math.floor(this.method_23321()));
            finish = this.age >= LIFT_TICKS || this.method_23318() > top + 70;
        } catch (Throwable t) {
            finish = this.age >= LIFT_TICKS;
        }
        if (!finish) return;

        if (this.age >= MIN_STORE_DELAY_TICKS) {
            try {
                if (this.blockId != null && !this.blockId.isEmpty()) {
                    try {
                        class_2960 id = class_2960.method_60654(this.blockId);
                        if (class_7923.field_41175.method_10250(id)) {
                            // A container becomes a 1 by 1 by 1 structure named "Container" with a
                            // random UUID and one entry at offset 0,0,0 holding the id, state and
                            // block-entity NBT.
                            if (this.isContainer && this.beNbt != null && !this.beNbt.method_33133()) {
                                class_2499 blocks = new class_2499();
                                class_2487 entry = new class_2487();
                                entry.method_10582("Id", this.blockId);
                                entry.method_10569("X", 0);
                                entry.method_10569("Y", 0);
                                entry.method_10569("Z", 0);
                                if (this.stateTag != null) entry.method_10566("State", this.stateTag);
                                entry.method_10566("Be", this.beNbt);
                                blocks.add(entry);

                                CapturedStructuresManager.CapturedStructure struct =
                                        new CapturedStructuresManager.CapturedStructure(UUID.randomUUID(), "Container", 1, 1, 1, blocks);
                                CapturedStructuresManager.add(struct);
                            } else if (CapturedBlocksManager.canStoreOne()) {
                                CapturedBlocksManager.storeBlockId(this.blockId, 1);
                            }
                        }
                    } catch (Throwable ignored) {
                    }

                }
            } catch (Throwable ignored) {
            }
        }

        // Every finishing tick removes the entity, whether or not anything was stored.
        this.method_31472();
    }

    public boolean method_5863() {
        return false;
    }
}
