// Stand-in for Minecraft's PlayerEntity (messages, inventory, item cooldowns, abilities): only what the mod calls.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    /** Host: every message sent to this player (text.getString()), chat and action bar alike. */
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final class_1661 inventory = new class_1661();
    private final class_1796 cooldowns = new class_1796();
    private final class_1656 abilities = new class_1656();

    /** The player gets vanilla's offline-mode UUID for its name. */
    protected class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
        method_5826(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    /** tick: also counts the item cooldowns down. */
    @Override
    public void method_5773() {
        super.method_5773();
        cooldowns.tick();
    }

    /** sendMessage: recorded in messages and printed as [chat] or [action bar]. */
    public void method_7353(class_2561 message, boolean overlay) {
        String text = message.getString();
        messages.add(text);
        System.out.println((overlay ? "[action bar] " : "[chat] ") + text);
    }

    /** getName: the player's name. */
    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** giveItemStack: into the inventory; false if it does not fit. */
    public boolean method_7270(class_1799 stack) {
        return inventory.insertStack(stack);
    }

    /** getItemCooldownManager */
    public class_1796 method_7357() {
        return cooldowns;
    }

    /** getAbilities */
    public class_1656 method_31549() {
        return abilities;
    }

    /** damage: none in creative mode (vanilla's invulnerable ability), else as a living entity. */
    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // Any creative player takes no damage here; Minecraft checks the separate invulnerable
        // ability, and out-of-world damage still hurts.
        if (abilities.field_7477) {
            return false;
        }
        return super.method_64397(world, source, amount);
    }
}
