// Stand-in for Fabric's FabricItemGroupEntries (the entries of one item group): only what the mod calls.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1935;

public class FabricItemGroupEntries {
    /**
     * One list; Fabric's keeps display and search-tab stacks apart.
     */
    private final List<class_1799> stacks = new ArrayList<>();

    /** add(ItemConvertible): one stack of the item at the end of the group. */
    public void method_45421(class_1935 item) {
        stacks.add(new class_1799(item));
    }

    /** Host: the stacks added so far, in order. */
    public List<class_1799> getStacks() {
        return stacks;
    }
}
