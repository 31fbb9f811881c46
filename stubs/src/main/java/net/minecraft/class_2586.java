// Stand-in for Minecraft's BlockEntity (data kept at a block position, saved as NBT): only what the mod calls.
package net.minecraft;

public class class_2586 {
    private final String typeId;
    private final class_2338 pos;
    private final class_2680 cachedState;

    /** Host ctor: {@code typeId} is the block entity type's id, e.g. "minecraft:chest". */
    public class_2586(String typeId, class_2338 pos, class_2680 state) {
        this.typeId = typeId;
        this.pos = pos.method_10062();
        this.cachedState = state;
    }

    public void method_5431() {}

    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {}

    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {}

    public final class_2487 method_38243(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        method_11007(nbt, registries);
        nbt.method_10582("id", typeId);
        nbt.method_10569("x", pos.method_10263());
        nbt.method_10569("y", pos.method_10264());
        nbt.method_10569("z", pos.method_10260());
        return nbt;
    }

    public final void method_58690(class_2487 nbt, class_7225.class_7874 registries) {
        method_11014(nbt, registries);
    }
}
