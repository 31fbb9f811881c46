/*
 * While SleepManager reports a class_1308 as sleeping, its tick head, when field_9236 is false,
 * zeroes horizontal velocity, keeps vertical velocity no lower than -0.1, sets field_6007, and
 * copies method_43078 into method_5636 and method_5791 into method_5847.
 */
package quavivo.mixin;

import quavivo.SleepManager;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1308.class)
public abstract class MobEntityMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void fulton$onTick(CallbackInfo ci) {
        class_1308 self = (class_1308) (Object) this;
        if (self.method_37908().field_9236) return;

        if (SleepManager.isSleeping(self)) {
            // Stop horizontal movement and cap falling speed while sleeping
            self.method_18800(0, self.method_18798().field_1351 > -0.1 ? self.method_18798().field_1351 : -0.1, 0);
            self.field_6007 = true;
            self.method_5636(self.method_43078());
            self.method_5847(self.method_5791());
        }
    }
}
