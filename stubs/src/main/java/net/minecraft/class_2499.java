// Stand-in for Minecraft's NbtList (list of NBT elements): only what the mod calls.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Deep-copyable NBT list; toString puts a space after each comma, unlike vanilla's SNBT output.
 */
public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    @Override public byte method_10711() { return 9; }

    @Override public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : items) copy.items.add(e.method_10707());
        return copy;
    }

    @Override public class_2520 get(int index) { return items.get(index); }

    @Override public int size() { return items.size(); }

    @Override public class_2520 set(int index, class_2520 element) { return items.set(index, java.util.Objects.requireNonNull(element)); }

    @Override public void add(int index, class_2520 element) { items.add(index, java.util.Objects.requireNonNull(element)); }

    @Override public class_2520 remove(int index) { return items.remove(index); }

    @Override public String toString() { return items.toString(); }
}
