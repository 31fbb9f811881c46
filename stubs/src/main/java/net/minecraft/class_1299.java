// Stand-in for Minecraft's EntityType (factory, spawn group, size, translation key; vanilla types registered here): only what the mod calls.
package net.minecraft;

public class class_1299<T extends class_1297> {
    /** HORSE */
    public static final class_1299<class_1498> field_6139 = vanilla("horse", class_1498::new, class_1311.field_6294, 1.3964844f, 1.6f);
    /** ZOMBIE */
    public static final class_1299<class_1308> field_6051 = vanilla("zombie", class_1308::new, class_1311.field_6302, 0.6f, 1.95f);
    /** COW */
    public static final class_1299<class_1296> field_6085 = vanilla("cow", class_1296::new, class_1311.field_6294, 0.9f, 1.4f);
    /** SLIME */
    public static final class_1299<class_1621> field_6069 = vanilla("slime", class_1621::new, class_1311.field_6302, 0.52f, 0.52f);
    /** WARDEN */
    public static final class_1299<class_1308> field_38095 = vanilla("warden", class_1308::new, class_1311.field_6302, 0.9f, 2.9f);
    /** PIG (what the entity type registry answers for an unknown id) */
    public static final class_1299<class_1296> field_6093 = vanilla("pig", class_1296::new, class_1311.field_6294, 0.9f, 0.9f);
    /** PLAYER (no factory: players join through the server) */
    public static final class_1299<class_1657> field_6097 = vanilla("player", null, class_1311.field_17715, 0.6f, 1.8f);

    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final class_4048 dimensions;
    private final String translationKey;

    /** translationKey is e.g. "entity.minecraft.zombie" (vanilla: "entity." + namespace + "." + path). */
    public class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, String translationKey) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.dimensions = dimensions;
        this.translationKey = translationKey;
    }

    private static <T extends class_1297> class_1299<T> vanilla(String path, class_4049<T> factory, class_1311 group, float width, float height) {
        class_1299<T> type = new class_1299<>(factory, group, class_4048.method_18385(width, height), "entity.minecraft." + path);
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", path), type);
    }

    /** create: a new entity of this type in the world (not spawned), or null if the type has no factory. */
    public T method_5883(class_1937 world, class_3730 reason) {
        // Minecraft's create first gives null for a type not enabled by the world's feature flags;
        // this stub skips that check.
        return factory == null ? null : factory.method_18384(this, world);
    }

    /** getSpawnGroup */
    public class_1311 method_5891() {
        return spawnGroup;
    }

    /** getName: the translatable name. */
    public class_2561 method_5897() {
        return class_2561.method_43471(translationKey);
    }

    /** getWidth */
    public float method_17685() {
        return dimensions.comp_2185();
    }

    /** getHeight */
    public float method_17686() {
        return dimensions.comp_2186();
    }

    @Override
    public String toString() {
        return translationKey;
    }

    /** EntityFactory */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        /** create */
        T method_18384(class_1299<T> type, class_1937 world);
    }
}
