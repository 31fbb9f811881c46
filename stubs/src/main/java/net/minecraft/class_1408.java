// Stand-in for Minecraft's EntityNavigation (no pathfinding: it records where the mob was sent): only what the mod calls.
package net.minecraft;

public class class_1408 {
    private final class_1308 mob;
    private class_1297 target;
    private double speed;

    public class_1408(class_1308 mob) {
        this.mob = mob;
    }

    /** startMovingTo(entity, speed): records the entity and speed; always finds a "path". */
    public boolean method_6335(class_1297 entity, double speed) {
        this.target = entity;
        this.speed = speed;
        return true;
    }

    /** Host: the entity this navigation was last sent to (null if never). */
    public class_1297 lastTarget() {
        return target;
    }

    /** Host: the speed of the last startMovingTo. */
    public double lastSpeed() {
        return speed;
    }
}
