/*
 * Single-use kit. When used in the air on the server, it gives the player one each of four items
 * registered in FultonSleepExtractionSystem, then uses itself up unless the player is in creative
 * mode and plays a sound. The client only reports success, and a player that is not a server
 * player passes.
 */
package quavivo.item;

import quavivo.FultonSleepExtractionSystem;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class FultonModKitItem extends class_1792 {
    public FultonModKitItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // The stack is looked up before the side check, but it is only used on the server path.
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1269.field_5812;

        if (user instanceof class_3222 player) {
            try {
                // If any insertion throws, the kit fails and is not consumed, while any items
                // already given stay in the inventory.
                player.method_7270(new class_1799(FultonSleepExtractionSystem.FULTON_EXTRACTOR_ITEM));
                player.method_7270(new class_1799(FultonSleepExtractionSystem.DEPLOY_ZONE_MARKER_ITEM));
                player.method_7270(new class_1799(FultonSleepExtractionSystem.TRANQ_PISTOL_ITEM));
                player.method_7270(new class_1799(FultonSleepExtractionSystem.CLAY_GROUPER_ITEM));
            } catch (Throwable ignored) {
                player.method_7353(class_2561.method_43470("Failed to open kit.").method_27692(class_124.field_1061), true);
                return class_1269.field_5814;
            }

            // Creative players keep the kit. Everyone else loses one from the stack.
            if (!player.method_31549().field_7477) stack.method_7934(1);
            // With a null player argument, the sound at the player's position is sent to everyone
            // nearby, including the user.
            world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14561, class_3419.field_15248, 0.9f, 1.0f);
            player.method_7353(class_2561.method_43470("Fulton kit opened.").method_27692(class_124.field_1060), true);
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }
}
