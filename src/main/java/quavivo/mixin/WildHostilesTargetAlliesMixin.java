/*
 * Makes non-allied field_6302-category class_1308 entities hunt allied mobs, checked at the head
 * of tick every ten ticks when field_9236 is false. A current target that is alive, not removed
 * and not on this mob's team is kept. Otherwise the nearest allied field_6302 mob within 20 of
 * this mob that is not a teammate becomes the target.
 */
package quavivo.mixin;

import quavivo.AllyManager;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1308.class)
public abstract class WildHostilesTargetAlliesMixin {

    /**
     * Counted only after the category and ally checks pass, so ten qualifying ticks are needed
     * between attempts.
     */
    @Unique
    private int fulton$wildTargetTick;

    @Shadow public abstract void method_5980(class_1309 target);

    @Inject(method = "tick", at = @At("HEAD"))
    private void fulton$wildTargetAllies(CallbackInfo ci) {
        class_1308 self = (class_1308) (Object) this;
        if (self.method_37908().field_9236) return;
        if (!(self.method_37908() instanceof class_3218 sw)) return;
        if (!self.method_5805() || self.method_31481()) return;
        // Applies to wild hostiles only (monsters, non-allied)
        if (self.method_5864().method_5891() != class_1311.field_6302) return;
        if (AllyManager.isAlliedToAnyPlayer(self)) return;

        // Throttle
        fulton$wildTargetTick++;
        if ((fulton$wildTargetTick % 10) != 0) return;

        class_1309 current = self.method_5968();
        if (current != null) {
            try {
                if (current.method_5805() && !current.method_31481() && !current.method_5722(self)) {
                    // keep existing target if still valid and not an ally
                    return;
                }
            } catch (Throwable ignored) {}
        }

        class_1308 best = null;
        double bestDist = Double.MAX_VALUE;
        List<class_1308> candidates = sw.method_8390(class_1308.class, self.method_5829().method_1014(20), e -> {
            if (e == null || e == self) return false;
            if (!e.method_5805() || e.method_31481()) return false;
            if (!AllyManager.isAlliedToAnyPlayer(e)) return false; // wild hostiles target allies only
            if (e.method_5722(self)) return false; // don't target same-team
            // only allied monsters
            return e.method_5864().method_5891() == class_1311.field_6302;
        });
        // Distance here is measured from this mob rather than from an owner, e.g. an ally 5 away
        // wins over one 8 away.
        for (class_1308 e : candidates) {
            double d = self.method_5858(e);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        if (best != null) {
            method_5980(best);
        }
    }
}
