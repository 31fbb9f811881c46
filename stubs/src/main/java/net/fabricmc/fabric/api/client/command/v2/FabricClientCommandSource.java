// Stand-in for Fabric's FabricClientCommandSource (who runs a client command): only what the mod calls.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_310;
import net.minecraft.class_746;

public interface FabricClientCommandSource {
    class_310 getClient();

    class_746 getPlayer();
}
