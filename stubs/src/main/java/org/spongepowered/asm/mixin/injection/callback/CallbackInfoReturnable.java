// Stand-in for Mixin's CallbackInfoReturnable: only what the mod's six mixins use.
package org.spongepowered.asm.mixin.injection.callback;

/** Passed to an injected handler of a non-void method; setReturnValue cancels and sets what the method returns. */
public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable) {
        super(name, cancellable);
    }

    public void setReturnValue(R returnValue) {
        cancel();
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }

    // Unboxing getters the weaver calls when a cancelled callback returns from a primitive method.
    public boolean getReturnValueZ() {
        return returnValue != null && (Boolean) returnValue;
    }

    public int getReturnValueI() {
        return returnValue == null ? 0 : ((Number) returnValue).intValue();
    }

    public long getReturnValueJ() {
        return returnValue == null ? 0L : ((Number) returnValue).longValue();
    }

    public float getReturnValueF() {
        return returnValue == null ? 0f : ((Number) returnValue).floatValue();
    }

    public double getReturnValueD() {
        return returnValue == null ? 0d : ((Number) returnValue).doubleValue();
    }
}
