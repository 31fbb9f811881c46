package quavivo.entity;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

public final class FultonMobDeployUtil {
    private FultonMobDeployUtil() {
    }

    /** Puts the mob in the carrier's charge and spawns the carrier; throws if it can't spawn (the caller falls back). */
    public static void attach(class_3218 world, FultonMobDeployCarrierEntity carrier, class_1297 mob, class_2338 pos) {
        if (world == null || carrier == null || mob == null || pos == null) {
            throw new IllegalArgumentException("missing carrier, mob or position");
        }
        carrier.attachMob(mob, pos);
        if (!world.method_8649(carrier)) {
            throw new IllegalStateException("carrier could not be spawned");
        }
    }
}
