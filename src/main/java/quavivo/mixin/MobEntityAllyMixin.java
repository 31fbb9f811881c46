/*
 * Turns a class_1308 that AllyManager links to an owner player into a guard, run at the head of
 * its tick once every ten ticks when field_9236 is false. It clears the owner as a target and
 * moves toward the owner when it has no target and is more than 6 away. It drops targets that
 * died, share the owner's or its own team, or are more than 20 away, then picks a new one among
 * class_1308 entities within 20 of the owner.
 */
package quavivo.mixin;

import quavivo.AllyManager;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1355;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1308.class)
public abstract class MobEntityAllyMixin {

    @Shadow protected class_1355 field_6201;
    @Shadow protected class_1355 field_6185;

    @Unique
    private int fulton$allyTick;

    @Shadow public abstract void method_5980(class_1309 target);

    @Inject(method = "tick", at = @At("HEAD"))
    private void fulton$allyTick(CallbackInfo ci) {
        class_1308 self = (class_1308) (Object) this;
        class_1937 w = self.method_37908();
        if (w.field_9236) return;
        if (!(w instanceof class_3218 sw)) return;

        // The counter starts at 0, so the first run is on the tenth tick; ticks where no owner is
        // found still count.
        fulton$allyTick++;
        if ((fulton$allyTick % 10) != 0) return; // run every 10 ticks

        class_3222 owner = AllyManager.getOwnerPlayer(sw, self);
        if (owner == null) return;

        // Never target the owner; follow owner if far
        if (self.method_5968() == owner) {
            method_5980(null);
        }
        double distSq = self.method_5858(owner);
        boolean hasTarget = self.method_5968() != null;
        if (!hasTarget) {
            // Speed rises with distance: beyond 12 (144 squared) the mob moves at 1.2, between 6
            // and 12 at 1.0, and within 6 no move is issued.
            if (distSq > 12 * 12) {
                self.method_5942().method_6335(owner, 1.2);
            } else if (distSq > 6 * 6) {
                self.method_5942().method_6335(owner, 1.0);
            }
        }

        // Target logic: defend owner from other hostile mobs
        class_1309 current = self.method_5968();
        if (current != null) {
            // A target is also dropped when its squared distance from this mob exceeds 400, that
            // is, more than 20 away.
            boolean keep = current.method_5805() && !current.method_5722(owner) && !current.method_5722(self) && self.method_5858(current) <= 20 * 20;
            if (!keep) {
                method_5980(null);
                current = null;
            }
        }
        if (current == null) {
            class_1308 best = null;
            double bestDist = Double.MAX_VALUE;
            List<class_1308> candidates = sw.method_8390(class_1308.class, owner.method_5829().method_1014(20), e -> {
                if (e == self) return false;
                if (!e.method_5805()) return false;
                if (e.method_5722(owner) || e.method_5722(self)) return false;
                // Prefer attackers of owner, else any hostile-ish mob
                boolean isAggroOnOwner = e.method_5968() == owner;
                boolean isGenerallyHostile = e.method_5864().method_5891() == class_1311.field_6302;
                return isAggroOnOwner || isGenerallyHostile;
            });
            for (class_1308 m : candidates) {
                double d = m.method_5858(owner);
                // Prioritize those targeting the owner
                double score = d + (m.method_5968() == owner ? -200 : 0);
                if (score < bestDist) {
                    bestDist = score;
                    best = m;
                }
            }
            if (best != null) {
                method_5980(best);
            }
        }
    }
}
