// Stand-in for Minecraft's DamageSources (the factory of a world's damage sources): only what the mod calls.
package net.minecraft;

public class class_8109 {
    /** mobAttack */
    public class_1282 method_48812(class_1309 attacker) {
        return new class_1282("mob", attacker);
    }

    /** generic */
    public class_1282 method_48830() {
        return new class_1282("generic", null);
    }
}
