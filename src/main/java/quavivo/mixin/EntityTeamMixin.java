/*
 * Extends the teammate check at its head, only when the world is a class_3218 and field_9236 is
 * false. A player and a mob allied to that player count as teammates in either order, and two
 * entities each allied to some player also count. Otherwise the original check runs unchanged.
 */
package quavivo.mixin;

import quavivo.AllyManager;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityTeamMixin {

    @Inject(method = "isTeammate", at = @At("HEAD"), cancellable = true)
    private void fulton$isTeammate(class_1297 other, CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (self.method_37908().field_9236) return;
        if (!(self.method_37908() instanceof class_3218 sw)) return;

        // Allied mob and player are teammates
        if (other instanceof class_3222 player) {
            if (AllyManager.isAlliedToPlayer(self, player) || AllyManager.isAlliedToPlayer(other, player)) {
                cir.setReturnValue(true);
            }
        }
        if (self instanceof class_3222 owner && AllyManager.isAlliedToPlayer(other, owner)) cir.setReturnValue(true);

        // Mobs allied to any player are teammates of each other
        if (AllyManager.isAlliedToAnyPlayer(self) && AllyManager.isAlliedToAnyPlayer(other)) {
            cir.setReturnValue(true);
        }
    }
}
