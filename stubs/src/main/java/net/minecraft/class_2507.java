// Stand-in for Minecraft's NbtIo (gzip-compressed NBT files in the real NBT binary format): only what the mod calls.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private class_2507() {}

    public static void method_30614(class_2487 nbt, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path))))) {
            out.writeByte(10);
            out.writeUTF("");
            writePayload(nbt, out);
        }
    }

    /**
     * The size tracker is ignored here, so no byte quota applies as it does in Minecraft; only the
     * nesting depth is capped, at 512.
     */
    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            byte type = in.readByte();
            if (type != 10) throw new IOException("Root tag must be a named compound tag");
            in.readUTF();
            return (class_2487) readPayload(type, in, 0);
        }
    }

    private static void writePayload(class_2520 e, DataOutputStream out) throws IOException {
        if (e instanceof class_2481 b) out.writeByte(b.value());
        else if (e instanceof class_2497 i) out.writeInt(i.value());
        else if (e instanceof class_2503 l) out.writeLong(l.value());
        else if (e instanceof class_2494 f) out.writeFloat(f.comp_3820());
        else if (e instanceof class_2489 d) out.writeDouble(d.comp_3817());
        else if (e instanceof class_2519 s) out.writeUTF(s.comp_3831());
        else if (e instanceof class_2487 c) {
            for (String key : c.method_10541()) {
                class_2520 v = c.method_10580(key);
                out.writeByte(v.method_10711());
                out.writeUTF(key);
                writePayload(v, out);
            }
            out.writeByte(0);
        } else if (e instanceof class_2499 list) {
            byte type = list.isEmpty() ? 0 : list.get(0).method_10711();
            for (class_2520 v : list) if (v.method_10711() != type) type = 10; // mixed: wrap, as 1.21.5 does
            out.writeByte(type);
            out.writeInt(list.size());
            for (class_2520 v : list) {
                if (type == 10 && !(v instanceof class_2487)) {
                    class_2487 wrap = new class_2487();
                    wrap.method_10566("", v);
                    v = wrap;
                }
                writePayload(v, out);
            }
        } else throw new IOException("Unsupported NBT element " + e.getClass().getName());
    }

    private static class_2520 readPayload(byte type, DataInputStream in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT tree too deep");
        // Only tag ids 1, 3 to 6, 8, 9 and 10 are read; a short tag or any array tag throws here,
        // though Minecraft reads them.
        switch (type) {
            case 1: return class_2481.method_23233(in.readByte());
            case 3: return class_2497.method_23247(in.readInt());
            case 4: return class_2503.method_23251(in.readLong());
            case 5: return class_2494.method_23244(in.readFloat());
            case 6: return class_2489.method_23241(in.readDouble());
            case 8: return class_2519.method_23256(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) {
                    class_2520 v = readPayload(elementType, in, depth + 1);
                    if (v instanceof class_2487 c && c.method_10546() == 1 && c.method_10545("")) v = c.method_10580("");
                    list.add(v);
                }
                return list;
            }
            case 10: {
                class_2487 c = new class_2487();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    c.method_10566(key, readPayload(t, in, depth + 1));
                }
                return c;
            }
            default: throw new IOException("Unsupported NBT type id " + type);
        }
    }
}
