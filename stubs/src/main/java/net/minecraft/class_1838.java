// Stand-in for Minecraft's ItemUsageContext (an item used on a block): only what the mod calls.
package net.minecraft;

public class class_1838 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_2338 pos;
    private final class_1799 stack;

    /** Host ctor (vanilla takes a BlockHitResult): the player's world and the stack in that hand. */
    public class_1838(class_1657 player, class_1268 hand, class_2338 pos) {
        this.world = player.method_37908();
        this.player = player;
        this.pos = pos;
        this.stack = player.method_5998(hand);
    }

    public class_1937 method_8045() { return world; }

    public class_1657 method_8036() { return player; }

    public class_2338 method_8037() { return pos; }

    public class_1799 method_8041() { return stack; }
}
