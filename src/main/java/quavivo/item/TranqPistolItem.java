/*
 * Handles use of a dart-firing item: a use during the stack's cooldown returns at once; otherwise
 * a fire sound plays and, only when field_9236 is false, a TranqDartEntity is launched from the
 * user's angles, the stack loses one point unless field_7477 is set, and a cooldown starts. The
 * tooltip reports the remaining points as ammo.
 */
package quavivo.item;

import quavivo.FultonSleepExtractionSystem;
import quavivo.entity.TranqDartEntity;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3419;

public class TranqPistolItem extends class_1792 {

    private static final int COOLDOWN_TICKS = 20;

    public TranqPistolItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);

        // Check cooldown
        if (user.method_7357().method_7904(stack)) {
            // Returning field_5811 here skips the sound, the dart and the wear, so shots cannot
            // come faster than COOLDOWN_TICKS.
            return class_1269.field_5811;
        }

        // Play fire sound
        world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                FultonSleepExtractionSystem.TRANQ_FIRE_SOUND,
                class_3419.field_15248, 0.5F, 1.0F);

        // The dart, the wear and the cooldown happen only in this branch; when field_9236 is true
        // only the sound above runs, and field_5812 is still returned.
        if (!world.field_9236) {
            // Create tranq dart projectile
            TranqDartEntity dart = new TranqDartEntity(world, user);
            dart.method_24919(user, user.method_36455(), user.method_36454(), 0.0F, 2.0F, 1.0F);
            world.method_8649(dart);

            // Damage the item
            if (!user.method_31549().field_7477) {
                stack.method_61653(1, user);
            }

            // Set cooldown
            user.method_7357().method_62835(stack, COOLDOWN_TICKS);
        }

        return class_1269.field_5812;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context,
                               class_10712 displayComponent,
                               Consumer<class_2561> textConsumer, class_1836 type) {

        textConsumer.accept(class_2561.method_43471("item.fulton-sleep-extraction-system-hapwv4ft.tranq_pistol.tooltip")
                .method_27692(class_124.field_1080));
        textConsumer.accept(class_2561.method_43471("item.fulton-sleep-extraction-system-hapwv4ft.tranq_pistol.tooltip.ammo")
                .method_27692(class_124.field_1063));

        // Show remaining durability
        int remaining = stack.method_7936() - stack.method_7919();
        // Remaining shots are method_7936 minus method_7919, e.g. 16 and 5 give Ammo: 11/16; this
        // line is literal text, not a translation key.
        textConsumer.accept(class_2561.method_43470("Ammo: " + remaining + "/" + stack.method_7936())
                .method_27692(class_124.field_1054));
    }
}
