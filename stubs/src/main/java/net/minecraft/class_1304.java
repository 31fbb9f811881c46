// Stand-in for Minecraft's EquipmentSlot (enum): only what the mod calls.
package net.minecraft;

public enum class_1304 {
    /** MAINHAND */ field_6173,
    /** OFFHAND */ field_6171,
    /** FEET */ field_6166,
    /** LEGS */ field_6172,
    /** CHEST */ field_6174,
    /** HEAD */ field_6169,
    /** BODY */ field_48824,
    /** SADDLE */ field_55946;

    @Override
    public String toString() {
        return switch (this) {
            case field_6173 -> "mainhand";
            case field_6171 -> "offhand";
            case field_6166 -> "feet";
            case field_6172 -> "legs";
            case field_6174 -> "chest";
            case field_6169 -> "head";
            case field_48824 -> "body";
            case field_55946 -> "saddle";
        };
    }
}
