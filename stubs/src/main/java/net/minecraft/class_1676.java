// Stand-in for Minecraft's ProjectileEntity (owner, aimed velocity, flight with hit detection; no gravity): only what the mod calls.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 {
    /** Margin added around a target's box, as vanilla's projectile entity collision. */
    private static final double HIT_MARGIN = 0.3;
    /** Ticks a projectile flies before it is dropped (the stand-in has no chunk unloading to end a lost flight). */
    private static final int MAX_FLIGHT_TICKS = 1200;
    /** Step along the path when looking for a block. */
    private static final double BLOCK_STEP = 0.05;

    private UUID ownerUuid;
    private class_1297 owner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    /** setOwner */
    public void method_7432(class_1297 owner) {
        this.owner = owner;
        this.ownerUuid = owner == null ? null : owner.method_5667();
    }

    /** getOwner: the owner, looked up by its UUID on a server world after a load. */
    public class_1297 method_24921() {
        if (owner == null && ownerUuid != null && method_37908() instanceof class_3218 sw) {
            owner = sw.method_66347(ownerUuid);
        }
        return owner;
    }

    /** setVelocity(shooter, pitch, yaw, roll, speed, divergence): vanilla's direction from pitch/yaw times speed (no divergence). */
    public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
        double rad = Math.PI / 180.0;
        double dx = -Math.sin(yaw * rad) * Math.cos(pitch * rad);
        double dy = -Math.sin((pitch + roll) * rad);
        double dz = Math.cos(yaw * rad) * Math.cos(pitch * rad);
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len > 1.0E-7) {
            method_18800(dx / len * speed, dy / len * speed, dz / len * speed);
        }
        method_36456(yaw);
        method_36457(pitch);
    }

    /**
     * tick: moves by the velocity; on the way, the first living entity (not the owner, not dead) whose box (plus a
     * margin) the path enters, or the first non-air block, is hit: the projectile stops there and onCollision runs.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        class_1937 world = method_37908();
        class_243 v = method_18798();
        double sx = method_23317(), sy = method_23318(), sz = method_23321();
        double len = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1351 * v.field_1351 + v.field_1350 * v.field_1350);
        if (len < 1.0E-7) {
            return;
        }
        double hitT = 1.0;
        class_2338 hitBlock = null;
        int steps = (int) Math.ceil(len / BLOCK_STEP);
        class_2338 startPos = method_24515();
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            class_2338 p = new class_2338((int) Math.floor(sx + v.field_1352 * t), (int) Math.floor(sy + v.field_1351 * t),
                    (int) Math.floor(sz + v.field_1350 * t));
            if (!p.equals(startPos) && !world.method_8320(p).method_26215()) {
                hitBlock = p;
                hitT = t;
                break;
            }
        }
        class_1297 hitEntity = null;
        for (class_1297 e : world.getEntities()) {
            if (e == this || !(e instanceof class_1309) || !e.method_5805() || e == method_24921()) {
                continue;
            }
            double t = enterTime(e.method_5829(), sx, sy, sz, v);
            if (t >= 0.0 && t <= hitT) {
                hitT = t;
                hitEntity = e;
            }
        }
        method_5814(sx + v.field_1352 * hitT, sy + v.field_1351 * hitT, sz + v.field_1350 * hitT);
        if (hitEntity != null) {
            method_7488(new class_3966(hitEntity, method_19538()));
        } else if (hitBlock != null) {
            method_7488(new class_3965(method_19538(), hitBlock));
        } else if (method_23318() < class_1937.BOTTOM_Y - 64 || field_6012 >= MAX_FLIGHT_TICKS) {
            method_31472();
        }
    }

    /** The path parameter (0..1) where the segment enters the box grown by the margin, 0 if it starts inside, -1 if never. */
    private static double enterTime(class_238 box, double sx, double sy, double sz, class_243 v) {
        double[] start = {sx, sy, sz};
        double[] dir = {v.field_1352, v.field_1351, v.field_1350};
        double[] min = {box.field_1323 - HIT_MARGIN, box.field_1322 - HIT_MARGIN, box.field_1321 - HIT_MARGIN};
        double[] max = {box.field_1320 + HIT_MARGIN, box.field_1325 + HIT_MARGIN, box.field_1324 + HIT_MARGIN};
        double tMin = 0.0, tMax = 1.0;
        for (int a = 0; a < 3; a++) {
            if (Math.abs(dir[a]) < 1.0E-9) {
                if (start[a] < min[a] || start[a] > max[a]) {
                    return -1.0;
                }
            } else {
                double t1 = (min[a] - start[a]) / dir[a];
                double t2 = (max[a] - start[a]) / dir[a];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
                if (tMin > tMax) {
                    return -1.0;
                }
            }
        }
        return tMin;
    }

    /** onCollision: dispatches to onEntityHit or onBlockHit. */
    protected void method_7488(class_239 hitResult) {
        if (hitResult instanceof class_3966 entityHit) {
            method_7454(entityHit);
        } else if (hitResult instanceof class_3965 blockHit) {
            method_24920(blockHit);
        }
    }

    /** onEntityHit */
    protected void method_7454(class_3966 hit) {
    }

    /** onBlockHit */
    protected void method_24920(class_3965 hit) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        ownerUuid = nbt.method_10558("Owner").map(UUID::fromString).orElse(null);
        owner = null;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (ownerUuid != null) {
            nbt.method_10582("Owner", ownerUuid.toString());
        }
    }
}
