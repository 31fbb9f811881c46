// Stand-in for Fabric's Event (a listener list with one invoker): only what the mod calls.
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    /**
     * Single phase only, unlike Fabric's Event.
     */
    public abstract void register(T listener);
}
