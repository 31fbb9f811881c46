/*
 * Injects at the head of the player class's damage method and cancels it with a false result when
 * the source's method_5529 entity is a class_1308 that AllyManager reports as allied to this
 * player.
 */
package quavivo.mixin;

import quavivo.AllyManager;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public abstract class AlliedNoDamageToOwnerMixin {

    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void fulton$noAlliedDamage(class_3218 world, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (source == null) return;
        class_1297 attacker = source.method_5529();
        // Sources whose entity is null or not a class_1308 fall through to normal damage.
        if (!(attacker instanceof class_1308)) return;

        class_3222 self = (class_3222) (Object) this;
        if (AllyManager.isAlliedToPlayer(attacker, self)) {
            cir.setReturnValue(false);
        }
    }
}
