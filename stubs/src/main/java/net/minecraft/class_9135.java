// Stand-in for Minecraft's PacketCodecs (the basic codecs): only what the mod calls.
package net.minecraft;

public final class class_9135 {
    private class_9135() {
    }

    /** BOOL */
    public static final class_9139<class_9129, Boolean> field_48547 = class_9139.of(class_9129::writeBoolean, class_9129::readBoolean);
    /** BYTE */
    public static final class_9139<class_9129, Byte> field_48548 = class_9139.of((buf, value) -> buf.writeByte(value), class_9129::readByte);
    /** VAR_INT */
    public static final class_9139<class_9129, Integer> field_48550 = class_9139.of(class_9129::method_10804, class_9129::method_10816);
    /** STRING (UTF-8) */
    public static final class_9139<class_9129, String> field_48554 = class_9139.of(class_9129::method_10814, class_9129::method_19772);
}
