// Stand-in for Minecraft's ChestBlock (facing + chest type, keeps a chest block entity): only what the mod calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2281 extends class_2248 {
    public static final class_2769<class_2745> field_10770 = new class_2769<>("type", List.of(class_2745.values()), class_2745::method_15434);

    public class_2281(class_4970.class_2251 settings) {
        super(settings);
        Map<class_2769<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        defaults.put(class_2383.field_11177, class_2350.field_11043);
        defaults.put(field_10770, class_2745.field_12569);
        method_9590(stateOf(defaults));
    }

    @Override public class_2586 createBlockEntity(class_2338 pos, class_2680 state) { return new class_2595(pos, state); }
}
