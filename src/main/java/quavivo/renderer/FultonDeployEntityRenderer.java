/*
 * Draws the deploy entity as the balloon block hovering over it, with no shadow and an empty
 * render state. Each frame it lifts the matrix 1.5 blocks inside its own push and pop, calls the
 * shared helper, then lets the base render run.
 */
package quavivo.renderer;

import quavivo.entity.FultonDeployEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

/** Renders the wool indicator above the deploy entity. */
@Environment(EnvType.CLIENT)
public class FultonDeployEntityRenderer extends class_897<FultonDeployEntity, class_10017> {

	public FultonDeployEntityRenderer(class_5617.class_5618 ctx) {
		super(ctx);
		this.field_4673 = 0.0F;
	}

	@Override
	public class_10017 method_55269() {
		return new class_10017();
	}

	@Override
	public void method_3936(class_10017 state, class_4587 matrices, class_4597 vertexConsumers,
			int light) {
		// Raise the indicator 1.5 blocks above the entity origin
		matrices.method_22903();
		matrices.method_22904(0.0, 1.5, 0.0);
		// The helper scales by 1.35 after this lift, so the lift itself is unscaled and the block
		// spans y 1.5 to 2.85 above the origin.
		FultonWoolIndicatorRenderer.render(matrices, vertexConsumers, light);
		matrices.method_22909();
		super.method_3936(state, matrices, vertexConsumers, light);
	}
}
