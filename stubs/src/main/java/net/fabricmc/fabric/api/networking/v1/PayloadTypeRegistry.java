// Stand-in for Fabric's PayloadTypeRegistry (payload codecs per direction): only what the mod calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Play only; Fabric also has configuration-phase registries.
 */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("play C2S");
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("play S2C");

    private final String name;
    private final Map<class_2960, class_8710.class_9155<B, ?>> types = new HashMap<>();

    private PayloadTypeRegistry(String name) {
        this.name = name;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public synchronized <T extends class_8710> class_8710.class_9155<B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (types.containsKey(id.comp_2242())) {
            throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered (" + name + ")");
        }
        class_8710.class_9155<B, T> type = new class_8710.class_9155<>(id, codec);
        types.put(id.comp_2242(), type);
        return type;
    }

    /** Host: the registered type (id and codec) of this id, or null. */
    public synchronized class_8710.class_9155<B, ?> get(class_2960 id) {
        return types.get(id);
    }

    /** Host: the loopback wire: encodes the payload with its registered codec into a fresh buffer and decodes it back. */
    @SuppressWarnings("unchecked")
    public static class_8710 transfer(PayloadTypeRegistry<class_9129> registry, class_8710 payload) {
        class_2960 id = payload.method_56479().comp_2242();
        class_8710.class_9155<class_9129, ?> type = registry.get(id);
        if (type == null) {
            throw new IllegalArgumentException("Cannot send payload " + id + ": it is not registered in " + registry.name);
        }
        class_9139<? super class_9129, class_8710> codec = (class_9139<? super class_9129, class_8710>) type.comp_2244();
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        class_8710 decoded = codec.decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " unread bytes");
        }
        return decoded;
    }
}
