// Stand-in for Minecraft's EntityNavigation (no pathfinding: it records where the mob was sent): only what the mod calls.
package net.minecraft;

public class class_1408 {
    private class_1297 target;

    /** startMovingTo(entity, speed): records the entity; always finds a "path". */
    public boolean method_6335(class_1297 entity, double speed) {
        this.target = entity;
        return true;
    }

    /** Host: the entity this navigation was last sent to (null if never). */
    public class_1297 lastTarget() {
        return target;
    }
}
