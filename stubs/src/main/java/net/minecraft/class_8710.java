// Stand-in for Minecraft's CustomPayload (a mod packet): only what the mod calls.
package net.minecraft;

public interface class_8710 {
    /** getId */
    class_9154<? extends class_8710> method_56479();

    /** CustomPayload.Id: the packet's identifier ({@code comp_2242()} id). */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }

    /** CustomPayload.Type: a registered id with its codec ({@code comp_2243()} id, {@code comp_2244()} codec). */
    record class_9155<B, T extends class_8710>(class_9154<T> comp_2243, class_9139<? super B, T> comp_2244) {
    }
}
