// Stand-in for Mixin's CallbackInfo: only what the mod's six mixins use.
package org.spongepowered.asm.mixin.injection.callback;

/** Passed to an injected handler of a void method; cancel() makes the method return at the injection point. */
public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public String getId() {
        return name;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (!cancellable) {
            throw new IllegalStateException("The callback of " + name + " is not cancellable (cancellable = false)");
        }
        cancelled = true;
    }
}
