/*
 * Adds a client-only "openmenu" command. When run in game, it sets the flag that forces the groups
 * UI open on the next sync, then sends an open-panel payload and a group-list request, each
 * carrying byte 0. If method_1562() returns null, it messages the player instead.
 */
package quavivo.client;

import com.mojang.brigadier.CommandDispatcher;

import quavivo.network.FultonGroupRequestNetworking;
import quavivo.network.FultonNetworking;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class OpenMenuClientCommand {
    private OpenMenuClientCommand() {
    }

    private static boolean REGISTERED = false;

    /**
     * Repeat calls do nothing, so the command callback is registered only once.
     */
    public static void register() {
        if (REGISTERED) return;
        REGISTERED = true;
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> registerInternal(dispatcher));
    }

    private static void registerInternal(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("openmenu").executes(ctx -> {
            class_310 client = class_310.method_1551();
            // Returns 0, Brigadier's failure result, when there is no client or player, so nothing
            // is flagged or sent.
            if (client == null) return 0;
            if (client.field_1724 == null) return 0;

            // The flag is set before the check below, so it stays set even when the payloads are
            // not sent.
            FultonNetworking.requestForceOpenGroupsUiOnNextSync();
            if (client.method_1562() != null) {
                ClientPlayNetworking.send(new FultonNetworking.OpenPanelPayload((byte) 0));
                ClientPlayNetworking.send(new FultonGroupRequestNetworking.RequestGroupsPayload((byte) 0));
                return 1;
            }

            client.field_1724.method_7353(class_2561.method_43470("Cannot open menu right now."), false);
            return 0;
        }));
    }
}
