// Stand-in for Minecraft's PlayerInventory (36 main slots): only what the mod calls.
package net.minecraft;

public class class_1661 implements class_1263 {
    private final class_1799[] main = new class_1799[36];

    public class_1661() { method_5448(); }

    /**
     * Only the 36 main slots count here; vanilla PlayerInventory also counts its armour and
     * off-hand slots, 41 in all.
     */
    @Override public int method_5439() { return main.length; }

    @Override public class_1799 method_5438(int slot) { return main[slot]; }

    @Override public void method_5447(int slot, class_1799 stack) { main[slot] = stack == null ? class_1799.field_8037 : stack; }

    @Override public void method_5448() { java.util.Arrays.fill(main, class_1799.field_8037); }

    /**
     * Does nothing, while vanilla counts each change here.
     */
    @Override public void method_5431() {}

    /** Host (vanilla insertStack): merges into matching stacks, then fills empty slots; the stack given shrinks by what went in. */
    public boolean insertStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        int before = stack.method_7947();
        for (class_1799 s : main) {
            if (stack.method_7960()) break;
            if (!s.method_7960() && class_1799.method_31577(s, stack) && s.method_7947() < s.method_7914()) {
                int moved = Math.min(stack.method_7947(), s.method_7914() - s.method_7947());
                s.method_7933(moved);
                stack.method_7934(moved);
            }
        }
        for (int i = 0; i < main.length && !stack.method_7960(); i++) {
            if (main[i].method_7960()) {
                int moved = Math.min(stack.method_7947(), stack.method_7914());
                class_1799 put = stack.method_7972();
                put.method_7939(moved);
                main[i] = put;
                stack.method_7934(moved);
            }
        }
        return stack.method_7947() < before;
    }
}
