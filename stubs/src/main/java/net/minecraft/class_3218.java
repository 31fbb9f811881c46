// Stand-in for Minecraft's ServerWorld (the overworld of the integrated server; entities tick here): only what the mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    /** getEntity by UUID (live entities only). */
    public class_1297 method_66347(UUID uuid) {
        for (class_1297 e : entities) {
            if (!e.method_31481() && e.method_5667().equals(uuid)) {
                return e;
            }
        }
        return null;
    }

    /** spawnParticles: the stand-in shows none; returns the count vanilla would send. */
    public <T extends class_2394> int method_65096(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return count;
    }

    /** Host: one server tick: ticks every live entity (method_5773), then drops the removed ones. */
    public void tick() {
        for (class_1297 e : new ArrayList<>(entities)) {
            if (!e.method_31481()) {
                e.method_5773();
            }
        }
        entities.removeIf(class_1297::method_31481);
    }
}
