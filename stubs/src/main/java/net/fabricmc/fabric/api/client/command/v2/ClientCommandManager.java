// Stand-in for Fabric's ClientCommandManager (the client-side command dispatcher): only what the mod calls.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_310;
import net.minecraft.class_746;

public final class ClientCommandManager {
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();

    private ClientCommandManager() {
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** The dispatcher client commands are registered into and run on. */
    public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        return DISPATCHER;
    }

    /** Host: the source of a client command typed by the client's player. */
    public static FabricClientCommandSource source(class_310 client) {
        return new FabricClientCommandSource() {
            @Override
            public class_310 getClient() {
                return client;
            }

            @Override
            public class_746 getPlayer() {
                return client.field_1724;
            }
        };
    }
}
