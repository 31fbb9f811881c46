// Stand-in for Minecraft's SlimeEntity (a monster with a size, 1 by default): only what the mod calls.
package net.minecraft;

public class class_1621 extends class_1308 {
    private int size = 1;

    public class_1621(class_1299<? extends class_1621> type, class_1937 world) {
        super(type, world);
    }

    /** tick (a mixin target, so declared here) */
    @Override
    public void method_5773() {
        super.method_5773();
    }

    /** getSize */
    public int method_7152() {
        return size;
    }

    /** setSize (1..127); heal sets the health to the maximum */
    public void method_7161(int size, boolean heal) {
        this.size = Math.max(1, Math.min(size, 127));
        if (heal) {
            method_6033(method_6063());
        }
    }

    /** getWidth: the type's width times the size, as vanilla scales slimes. */
    @Override
    public float method_17681() {
        return super.method_17681() * size;
    }

    /** getHeight: the type's height times the size. */
    @Override
    public float method_17682() {
        return super.method_17682() * size;
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        method_7161(nbt.method_10550("Size").orElse(0) + 1, false);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10569("Size", size - 1);
    }
}
