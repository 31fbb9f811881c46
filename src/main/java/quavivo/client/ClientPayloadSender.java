/*
 * Client-only static helper that forwards a payload to the server through Fabric's client play
 * networking; it cannot be instantiated.
 */
package quavivo.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_8710;

@Environment(EnvType.CLIENT)
public final class ClientPayloadSender {
    private ClientPayloadSender() {
    }

    public static void send(class_8710 payload) {
        ClientPlayNetworking.send(payload);
    }
}
