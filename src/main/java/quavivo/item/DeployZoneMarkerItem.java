/*
 * Sets a player's deploy zone through DeployZoneManager, with two ways to pick the spot. Using it
 * on a block marks the space above that block. Using it in the air marks the block the player is
 * standing in. Both paths change state and play effects only on the logical server with a server
 * player; the client side just reports success.
 */
package quavivo.item;

import quavivo.DeployZoneManager;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class DeployZoneMarkerItem extends class_1792 {

    public DeployZoneMarkerItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_1657 user = context.method_8036();
        if (user == null) return class_1269.field_5811;

        // For example, clicking the top of a block at (10,63,-4) marks (10,64,-4).
        class_2338 pos = context.method_8037().method_10084(); // the space above the clicked block
        // Every world change happens on the server with a server player. On the client this method
        // only returns success.
        if (!world.field_9236 && user instanceof class_3222 sp) {
            DeployZoneManager.set(sp, pos);
            class_3218 sw = (class_3218) world;
            // With a null player argument, the sound is sent to everyone nearby, including the
            // user.
            sw.method_8396(null, pos, class_3417.field_14703, class_3419.field_15248, 0.6f, 1.3f);
            // This spawns 40 particles around the middle of the marked space, 0.2 above its floor,
            // with spreads of 0.3/0.2/0.3 and speed 0.02.
            sw.method_65096(
                    class_2398.field_11207,
                    pos.method_10263() + 0.5,
                    pos.method_10264() + 0.2,
                    pos.method_10260() + 0.5,
                    40, 0.3, 0.2, 0.3, 0.02
            );
            // The true argument shows the message on the action bar rather than in chat.
            sp.method_7353(class_2561.method_43470("Deploy zone set!").method_27692(class_124.field_1075), true);
        }

        return class_1269.field_5812;
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        if (!world.field_9236 && user instanceof class_3222 sp) {
            // This is the block position the player occupies, so the zone sits at their feet
            // rather than at a clicked block.
            class_2338 pos = sp.method_24515();
            DeployZoneManager.set(sp, pos);

            class_3218 sw = (class_3218) world;
            sw.method_8396(null, pos, class_3417.field_14891, class_3419.field_15248, 0.6f, 1.2f);
            // There are fewer particles here (25), raised one block above the feet position, with
            // a taller vertical spread of 0.6.
            sw.method_65096(
                    class_2398.field_11207,
                    pos.method_10263() + 0.5,
                    pos.method_10264() + 1.0,
                    pos.method_10260() + 0.5,
                    25, 0.4, 0.6, 0.4, 0.01
            );
            sp.method_7353(class_2561.method_43470("Deploy zone set to your position!").method_27692(class_124.field_1075), true);
        }
        return class_1269.field_5812;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> textConsumer, class_1836 type) {
        textConsumer.accept(class_2561.method_43470("Sets the Fulton deployment location").method_27692(class_124.field_1080));
        textConsumer.accept(class_2561.method_43470("Use on a block to mark a spot").method_27692(class_124.field_1063));
        textConsumer.accept(class_2561.method_43470("Use in air to mark your position").method_27692(class_124.field_1063));
    }
}
