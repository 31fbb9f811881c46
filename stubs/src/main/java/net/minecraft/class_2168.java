// Stand-in for Minecraft's ServerCommandSource (who runs a server command): only what the mod calls.
package net.minecraft;

public class class_2168 {
    private final class_3222 player;

    /** Host: a source run by the player (null for the console). */
    public class_2168(class_3222 player) {
        this.player = player;
    }

    /** getPlayer: the player who runs it, or null. */
    public class_3222 method_44023() {
        return player;
    }
}
