/*
 * Item for marking the two corners of a box selection. Using it on a block sends the clicked
 * block's position to the server, with a selector byte of 1 when the player is sneaking and 0
 * otherwise. The tooltip tells the player to follow up with the extractor.
 */
package quavivo.item;

import quavivo.network.FultonStructureSelectNetworking;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_8710;

public class ClayGrouperItem extends class_1792 {
    public ClayGrouperItem(class_1792.class_1793 settings) { super(settings); }

    /**
     * The result is success on both sides whenever there is a player, but the corner is only sent
     * from the client (field_9236 true). With no player, the use passes.
     */
    @Override
    public class_1269 method_7884(class_1838 context) {
        if (context.method_8036() == null) return class_1269.field_5811;
        if (context.method_8045().field_9236) openClient(context);
        return class_1269.field_5812;
    }

    @Environment(EnvType.CLIENT)
    private static void openClient(class_1838 context) {
        try {
            class_1657 player = context.method_8036();
            if (player == null) return;
            // The selector byte follows the sneak state, which matches the tooltip: plain click is
            // corner A (0), sneak click is corner B (1).
            byte which = (byte) (player.method_5715() ? 1 : 0);
            class_2338 p = context.method_8037();
            // The sender class is found by name at run time, so this class has no compile-time
            // reference to it. Any failure, including a missing class or method, is swallowed by
            // the catch and the click sends nothing.
            Class<?> cls = Class.forName("quavivo.client.ClientPayloadSender");
            Method m = cls.getMethod("send", class_8710.class);
            // The static send method is invoked with a null receiver. The payload carries the
            // absolute block coordinates of the clicked block plus the selector.
            m.invoke(null, new FultonStructureSelectNetworking.SetCornerPayload(p.method_10263(), p.method_10264(), p.method_10260(), which));
        } catch (Throwable ignored) {}
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> textConsumer, class_1836 type) {
        textConsumer.accept(class_2561.method_43470("Clay Grouper").method_27692(class_124.field_1054));
        textConsumer.accept(class_2561.method_43470("Right-click: Set Corner A").method_27692(class_124.field_1080));
        textConsumer.accept(class_2561.method_43470("Sneak + Right-click: Set Corner B").method_27692(class_124.field_1080));
        textConsumer.accept(class_2561.method_43470("Then use the Fulton Extractor on any block to extract the whole selected area as one unit.").method_27692(class_124.field_1063));
    }
}
