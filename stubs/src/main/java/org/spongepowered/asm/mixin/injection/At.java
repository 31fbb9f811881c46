// Stand-in for Mixin's @At: only what the mod's six mixins use.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** An injection point; the weaver supports only "HEAD". */
@Retention(RetentionPolicy.CLASS)
public @interface At {
    String value();
}
