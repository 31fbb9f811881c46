/*
 * Holds an identifier with the same namespace and path as OpenBlockPanelPayload.ID, as a
 * standalone constant.
 */
package quavivo.network;

import net.minecraft.class_2960;

public final class FultonBlockNetworkingConstants {
    private FultonBlockNetworkingConstants() {}
    public static final class_2960 OPEN_BLOCK_PANEL = class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "open_block_panel");
}
