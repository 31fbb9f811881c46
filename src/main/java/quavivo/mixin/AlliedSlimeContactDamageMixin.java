/*
 * Gives class_1621 entities allied to any player a contact attack, run at the head of each tick
 * when field_9236 is false. It scans a box grown by 0.15 around the entity. It damages the first
 * living field_6302-category entity there that accepts damage and is not a player, another ally or
 * on the owner's team. It then waits ten ticks before scanning again.
 */
package quavivo.mixin;

import quavivo.AllyManager;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1621;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1621.class)
public abstract class AlliedSlimeContactDamageMixin {

    /**
     * Per-entity counter, set to 10 after a hit and counted down one per tick before the next
     * scan.
     */
    @Unique
    private int fulton$contactCooldown;

    @Inject(method = "tick", at = @At("HEAD"))
    private void fulton$touchDamage(CallbackInfo ci) {
        class_1621 self = (class_1621) (Object) this;
        class_1937 w = self.method_37908();
        if (w.field_9236) return;
        if (!(w instanceof class_3218 sw)) return;
        if (!self.method_5805() || self.method_31481()) return;
        if (!AllyManager.isAlliedToAnyPlayer(self)) return;

        // Simple cooldown to avoid spammy damage every tick
        if (fulton$contactCooldown > 0) {
            fulton$contactCooldown--;
            return;
        }

        // Find nearby non-allied targets and damage them on contact
        class_3222 owner = AllyManager.getOwnerPlayer(sw, self);
        var nearby = sw.method_8390(class_1309.class, self.method_5829().method_1014(0.15), e -> true);
        for (var other : nearby) {
            if (other == self) continue;
            if (!other.method_5805() || other.method_31481()) continue;
            if (other instanceof class_3222) continue; // never hit players
            if (other instanceof class_1308 otherMob && AllyManager.isAlliedToAnyPlayer(otherMob)) continue;
            // Owner is null when getOwnerPlayer finds none, and then this team test is skipped.
            if (owner != null && other.method_5722(owner)) continue;
            if (other.method_5864().method_5891() != class_1311.field_6302) continue;

            // Damage scales with method_7152 but never drops below 1, e.g. a value of 4 gives 6.0
            // and a value of 0 gives 1.0.
            float base = Math.max(1.0f, self.method_7152() * 1.5f);
            class_1282 src;
            try {
                src = sw.method_48963().method_48812(self);
            } catch (Throwable t) {
                // Fall back to a generic damage source
                src = sw.method_48963().method_48830();
            }
            boolean damaged;
            try {
                damaged = other.method_64397(sw, src, base);
            } catch (Throwable t) {
                damaged = false;
            }
            // Only a successful hit starts the cooldown and ends the loop; if every target refuses
            // damage, the next tick scans again.
            if (damaged) {
                fulton$contactCooldown = 10; // ~0.5s
                break;
            }
        }
    }
}
